// Stands in for the R8-copied emoji input helper whose batch edits AppUtils.deleteEmojiSpans brackets.
package helper;

public class EditableHelper {
    public int batchEditDepth;

    public void beginBatchEdit() {
        batchEditDepth++;
    }

    public void endBatchEdit() {
        batchEditDepth--;
    }
}
