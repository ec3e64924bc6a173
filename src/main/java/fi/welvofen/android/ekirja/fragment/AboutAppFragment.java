/*
 * Shows the about screen. onCreateView fills a version line from a label resource plus the
 * installed app version and wires the privacy and terms rows to this fragment. onClick maps the
 * tapped row to a URL string resource and opens it with an ACTION_VIEW intent, and the action bar
 * title is set to the fragment's tag.
 */
package fi.welvofen.android.ekirja.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.utils.AppUtil;

public class AboutAppFragment extends KirjaBaseFragment implements View.OnClickListener {

    @Override
    protected String getCallerName() {
        return AboutAppFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            // getTag() is null when the fragment was added without a tag, and the title is then
            // set to null.
            actionBar.setTitle(getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_about_app, container, false);

        final TextView versionText = (TextView) rootView.findViewById(R.id.about_app_version_title_text);
        // The text is the label, a space and the version, for example "<label> 1.2.3".
        versionText.setText(new StringBuilder(getString(R.string.app_info_version_label)).append(" ").append(AppUtil.getApplicationVersion(getApplicationContext())).toString());

        rootView.findViewById(R.id.about_app_info_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.about_app_info_terms).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        final Context context = v.getContext();
        final int resId = v.getId();
        // Zero means no row matched. Resource ids are positive, so the check below separates a
        // matched row from an unknown view.
        int urlStringResId = 0;
        if(resId == R.id.about_app_info_privacy){
            urlStringResId = R.string.app_privacy_policy;
        }else if(resId == R.id.about_app_info_terms){
            urlStringResId = R.string.app_use_term;
        }
        if(urlStringResId > 0){
            // The URL comes from a string resource, not from the view. If no installed app handles
            // ACTION_VIEW for it, startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlStringResId))));
        }

    }
}
