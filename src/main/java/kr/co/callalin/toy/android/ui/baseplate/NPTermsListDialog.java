/*
 * Lists terms in a dialog and opens a term's detail view when one is tapped. The title travels in
 * the arguments Bundle, but the term list lives only in a field set through setTermsList. That
 * call must therefore come before createView builds the adapter. The dialog registers itself as
 * the adapter's click listener, and onClickTerms hands the tapped term's termID to NXPTermsManager
 * together with the host activity.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {
    public static final String TAG = "NPTermsListDialog";
    public static final String KEY_TITLE = "title";

    /**
     * Null until setTermsList runs, and never null after it. This list is not part of the
     * arguments Bundle.
     */
    private List<NXToyTerm> termsList;
    /**
     * Copy of the title argument, kept when createView runs.
     */
    private String title;

    public NPTermsListDialog() {
        super();
    }

    public static  NPTermsListDialog newInstance(Activity ownerActivity, String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(ownerActivity));
        bundle.putString(KEY_TITLE, title);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final NXPSimpleListView view = (NXPSimpleListView)inflater.inflate(R.layout.nxp_simple_list_view, container, false);

        Bundle bundle = getArguments();
        String title = bundle.getString(KEY_TITLE);

        this.title = title;

        view.setTitle(title);
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NPTermsListDialog.this.dismiss();
            }
        });

        // The adapter receives termsList as it is at this moment, which is null if setTermsList
        // has not run yet.
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        adapter.setOnTermsItemClickListener(this);
        view.setListAdapter(adapter);

        return view;
    }

    @Override
    public void onClickTerms(NXToyTerm term) {
        // Only termID is passed on; showing the detail is left to the terms manager.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
    }

    /**
     * A null input becomes an empty list. A non-null list is kept by reference, so the caller and
     * this dialog share it.
     */
    public void setTermsList(List<NXToyTerm> termsList){
        if (termsList != null) {
            this.termsList = termsList;
        } else {
            this.termsList = new ArrayList<>();
        }
    }
}
