// Stand-in for the host form platform: base data entitlement by organisation.
package kd.bos.service;

import kd.bos.orm.query.QFilter;

public interface IBaseDataService {
    QFilter getBaseDataFilter(String entityNumber, long orgId);
}
