package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavex.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class AppUtils {
    /**
     * Anything posted to this handler runs on the UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static String formatMegabytes(long j) {
        // Divides by 1048576 (2^20). Locale.US forces a '.' decimal separator, so 1572864 gives
        // "1.5 MB".
        return String.format(Locale.US, "%.1f MB", j / 1048576.0d);
    }

    public static String getCpuAbi() {
        // The first SUPPORTED_ABIS entry is the device's preferred ABI. CPU_ABI is the fallback,
        // and a fixed name is the last resort.
        String[] strArr = Build.SUPPORTED_ABIS;
        if (strArr != null && strArr.length > 0) {
            return strArr[0];
        }
        String str = Build.CPU_ABI;
        return str != null ? str : "armeabi-v7a";
    }

    public static void showUpdateDialog(Activity activity, PlayerHolder playerHolderVar) {
        boolean z = playerHolderVar.mandatory;
        // Showing a dialog on a finishing or destroyed activity can throw, so the method returns
        // without showing anything.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme).create();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_update_available, null);
        dialog.setView(inflate);
        // Mandatory updates cannot be dismissed: the dialog is not cancelable and the later button
        // is hidden.
        dialog.setCancelable(!z);
        TextView textView = (TextView) inflate.findViewById(R.id.update_version_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.update_changelog);
        Button button = (Button) inflate.findViewById(R.id.btn_update_later);
        Button button2 = (Button) inflate.findViewById(R.id.btn_update_now);
        textView.setText("TV+ v" + playerHolderVar.versionName + " (Build " + playerHolderVar.buildNumber + ")");
        textView2.setText((String) playerHolderVar.changelog);
        if (z) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new ButtonDismissListener(dialog, (byte) 3));
        }
        // Only the update-now button is null-checked. showDialog receives it even when it is null.
        if (button2 != null) {
            button2.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]);
            button2.setOnClickListener(new DialogClickListener2(dialog, activity, playerHolderVar));
        }
        DialogUtils.showDialog(dialog, button2);
    }

    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Lines are rejoined with '\n', so "\r\n" becomes '\n' and a trailing newline is always
        // added. An empty stream gives "". The reader, and with it the stream, is closed on return
        // or on error.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            while (true) {
                String iterator = bufferedReader.readLine();
                if (iterator == null) {
                    break;
                }
                sb.append(iterator);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

}
