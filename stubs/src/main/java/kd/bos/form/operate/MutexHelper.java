// Stand-in for the host form platform: names the lock group of an entity's operation.
package kd.bos.form.operate;

public class MutexHelper {
    public static String getMutexGroupId(String entityNumber, String operateKey) {
        return entityNumber + "_" + operateKey;
    }
}
