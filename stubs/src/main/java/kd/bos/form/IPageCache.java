// Stand-in for the host form platform: the string cache of one page.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
