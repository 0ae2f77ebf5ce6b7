// Stand-in for the host form platform: receives tree searches (nothing uses them here).
package kd.bos.form.control.events;

public interface SearchEnterListener {
}
