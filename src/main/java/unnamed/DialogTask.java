/*
 * Runnable that acts on one playlist group of a SeriesActivity, with the mode byte choosing the
 * action. Mode 0 builds a rename dialog whose text field is prefilled with the group title. Mode 1
 * builds a delete confirmation. Any other mode loads the group's category. The rename and delete
 * dialogs only collect the choice: the real work is passed to a ClickAction built with the
 * activity, the group data and mode 12 or 11.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;

import java.util.regex.Pattern;

public final class DialogTask implements Runnable {
    public final byte mode;
    public final SeriesActivity activity;
    public final PlaylistRef playlist;

    public DialogTask(SeriesActivity activity, PlaylistRef playlist, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        PlaylistRef playlistRef = this.playlist;
        SeriesActivity seriesActivity = this.activity;
        final String uri;
        final String title;
        final EditText input;
        AlertDialog.Builder builder;
        switch (b) {
            case (byte) 0:
                Pattern pattern = SeriesActivity.yearPattern;
                uri = playlistRef.uri;
                title = playlistRef.title;
                input = new EditText(seriesActivity);
                // Every "★ " is removed from the title, so the field shows the bare name rather
                // than the marked display title.
                input.setText(title.replace("★ ", ""));
                // Puts the cursor after the last character so typing appends to the name.
                input.setSelection(input.getText().length());
                // 8193 is InputType.TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_FLAG_CAP_WORDS
                // (8192), giving plain text with each word capitalised.
                input.setInputType(8193);
                input.setTextColor(seriesActivity.getResources().getColor(R.color.ui_text_primary));
                input.setHintTextColor(seriesActivity.getResources().getColor(R.color.ui_text_disabled));
                input.setBackgroundResource(R.drawable.bg_subtitle_search_field);
                input.setSingleLine(true);
                input.setPadding(seriesActivity.dp(16), 0, seriesActivity.dp(16), 0);
                ViewGroup container = new FrameLayout(seriesActivity);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the field spans the dialog width
                // and keeps its own height.
                FrameLayout.LayoutParams contParams = new FrameLayout.LayoutParams(-1, -2);
                contParams.leftMargin = seriesActivity.dp(24);
                contParams.rightMargin = seriesActivity.dp(24);
                contParams.topMargin = seriesActivity.dp(8);
                contParams.bottomMargin = seriesActivity.dp(8);
                // The margins sit on the field's params inside the FrameLayout, which is why the
                // field is wrapped at all rather than passed straight to setView.
                input.setLayoutParams(contParams);
                container.addView(input);
                builder = new AlertDialog.Builder(seriesActivity, R.style.AppDialogTheme);
                builder.setTitle("Rename Group");
                builder.setView(container);
                // The ClickAction receives the EditText itself, not its text, so the name is read
                // when Rename is pressed, together with the group's uri.
                builder.setPositiveButton("Rename", new ClickAction(seriesActivity, (Object) input, uri, (byte) 12));
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            case (byte) 1:
                Pattern pattern2 = SeriesActivity.yearPattern;
                uri = playlistRef.uri;
                String name = playlistRef.title;
                // The quoted name in the message and the ClickAction both use the title as stored,
                // so a "★ " marker is kept here.
                new AlertDialog.Builder(seriesActivity, R.style.AppDialogTheme).setTitle("Delete Group").setMessage("Are you sure you want to delete \"" + name + "\"?").setPositiveButton("Delete", new ClickAction(seriesActivity, (Object) uri, name, (byte) 11)).setNegativeButton("Cancel", null).show();
                return;
            default:
                Pattern pattern3 = SeriesActivity.yearPattern;
                // This is the default for every mode other than 0 and 1.
                seriesActivity.loadCategory(playlistRef.uri);
                return;
        }
    }
}
