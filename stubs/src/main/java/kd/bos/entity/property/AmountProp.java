// Stand-in for the host form platform: an amount field property.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}
