/*
 * List-dialog listener that maps the tapped row of an export menu to one export method of
 * EditChapterActivity. Each export is passed as a callback to requestDocumentsPermission, so it
 * starts only through that call rather than directly on tap.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;

public class EditChapterActivity$34 implements ListDialogClickListener<String> {
    public final /*synthetic*/ EditChapterActivity this$0;

    public EditChapterActivity$34(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    // Export format by list position: txt, word, pdf, long image, multiple images
    @Override
    public void onClick(int position, String data) {
        // Any position outside 0 to 4 falls to the empty default, so tapping it does nothing; the
        // row's data string is never read.
        switch(position) {
            case 0 :
                this.this$0.requestDocumentsPermission(() -> this.this$0.exportTxt());

                break;
            case 1 : this.this$0.requestDocumentsPermission(() -> this.this$0.exportWord());
            break;
            case 2: this.this$0.requestDocumentsPermission(() -> this.this$0.exportPdf());
            break;
            case 3: this.this$0.requestDocumentsPermission(() -> this.this$0.exportImg());
            break;
            case 4 : this.this$0.requestDocumentsPermission(() -> this.this$0.exportMultiImg());
            break;
            default:
        }

    }
}
