// Stand-in for the RongCloud IM kit's ConversationFragment (the SDK is not served): shows no
// messages, only an input bar at the bottom: a RongExtension holding an EditText, with the ids
// named "rc_extension" and "rc_edit_text" in the app's resources (when the app defines them).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongExtension;

public class ConversationFragment extends Fragment {
    private Uri uri;

    public ConversationFragment() {
    }

    /** rong://<package>/conversation/<type>?targetId=<id> */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        RongExtension extension = new RongExtension(context);
        extension.setId(appId(context, "rc_extension"));
        EditText editText = new EditText(context);
        editText.setId(appId(context, "rc_edit_text"));
        extension.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(extension, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
