/*
 * Runnable that starts a long-image export. It carries the target file name, a one-slot array for
 * the saved image's URI, and whether the chapter description and pinned description panels were
 * visible, then hands a save step and a finish step to the activity's async.
 */
package online.quavazo.fishwriter.module.write.act;

public class ExportLongImageTask implements Runnable {
    public final /*synthetic*/ EditChapterActivity this$0;
    /**
     * A one-element array lets SaveLongImageTask write the result and FinishLongImageExportTask
     * read it; null there means nothing was saved.
     */
    public final /*synthetic*/ String[] val$resultUri;
    public final /*synthetic*/ String val$fileName;
    public final /*synthetic*/ boolean val$isChapterDescVisible;
    public final /*synthetic*/ boolean val$isPinnedDescVisible;

    public ExportLongImageTask(EditChapterActivity this$0, String[] val$resultUri, String val$fileName, boolean val$isChapterDescVisible, boolean val$isPinnedDescVisible) {
        this.this$0 = this$0;
        this.val$resultUri = val$resultUri;
        this.val$fileName = val$fileName;
        this.val$isChapterDescVisible = val$isChapterDescVisible;
        this.val$isPinnedDescVisible = val$isPinnedDescVisible;
    }

    @Override
    public void run() {
        this.this$0.async(new SaveLongImageTask(this), new FinishLongImageExportTask(this));
    }
}
