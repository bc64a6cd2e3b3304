/*
 * Stand-in: android.arch.lifecycle ViewModel classes are not served in any version; support-fragment 28
 * calls these members at run time. A small working replacement, written from its callers.
 */
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
