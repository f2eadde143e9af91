/*
 * Single-method callback that is handed a Task through onComplete.
 */
package async;

public interface CompletionListener {
    void onComplete(Task task);
}
