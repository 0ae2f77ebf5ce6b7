// Stand-in host runtime: one session of the host: the data store, the page registry, operation rights; drivers start here.
package host;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.list.ListView;

public final class Host {
    private static DataStore store = new DataStore();
    private static final Map<String, FormView> PAGES = new LinkedHashMap<>();
    private static final Set<String> DENIED = new HashSet<>();
    private static int pageSeq;

    private Host() {
    }

    /** Driver: starts an empty session for that organisation and user. */
    public static void reset(long orgId, String userId, String userName) {
        store = new DataStore();
        PAGES.clear();
        DENIED.clear();
        DataMutex.releaseAll();
        RequestContext.set(orgId, userId, userName);
    }

    public static DataStore store() {
        return store;
    }

    /** Driver: the current user may not run that operation on that entity. */
    public static void deny(String entityNumber, String operateKey) {
        DENIED.add(RequestContext.get().getUserId() + "|" + entityNumber + "|" + operateKey);
    }

    static boolean isDenied(String entityNumber, String operateKey) {
        return DENIED.contains(RequestContext.get().getUserId() + "|" + entityNumber + "|" + operateKey);
    }

    public static FormView getPage(String pageId) {
        return pageId == null ? null : PAGES.get(pageId);
    }

    static void unregister(String pageId) {
        PAGES.remove(pageId);
    }

    /** Driver: opens a first form as a user would. */
    public static FormView openForm(FormShowParameter parameter) {
        return open(parameter, null, null);
    }

    /** Driver: opens the list of an entity. */
    public static ListView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return (ListView) openForm(parameter);
    }

    /** Opens a page, or activates it when its page id is open already; data, when given, is the new form's data. */
    static FormView open(FormShowParameter parameter, FormView opener, DynamicObject data) {
        FormView open = getPage(parameter.getPageId());
        if (open != null) {
            return open;
        }
        if (parameter.getPageId() == null) {
            parameter.setPageId("page" + (++pageSeq));
        }
        if (parameter.getParentPageId() == null && opener != null) {
            parameter.setParentPageId(opener.getPageId());
        }
        FormView view = parameter instanceof ListShowParameter ? new ListView((ListShowParameter) parameter)
            : new FormView(parameter, FormMeta.get(parameter.getFormId()));
        PAGES.put(parameter.getPageId(), view);
        view.open(data);
        return view;
    }
}
