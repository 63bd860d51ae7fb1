/*
 * Feeds a list of NXToyTerm entries into a list view, showing each term's title in an arrow-style
 * row and turning row clicks back into the term they display. getView stores the adapter position
 * on each row. One shared click listener, attached only when a row is first inflated, reads that
 * position back and passes the term to the listener set through setOnTermsItemClickListener.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {

    private static final int LISTVIEW_ITEM_RESOURCE_ID = R.layout.nxp_simple_list_view_arrow_item;

    private TermsItemClickListener termsItemClickListener;

    public NXPBasePlateTermsListAdapter(Context context, List<NXToyTerm> objects) {
        super(context, LISTVIEW_ITEM_RESOURCE_ID, objects);
    }

    public void setOnTermsItemClickListener(TermsItemClickListener termsItemClickListener) {
        this.termsItemClickListener = termsItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NXPSimpleListArrowItem item;

        NXToyTerm data = getItem(position);

        // The click listener is attached only on fresh inflation. Recycled rows keep it and just
        // get a new position, so the shared listener always reads the row's current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LISTVIEW_ITEM_RESOURCE_ID, parent, false);
            convertView.setOnClickListener(listViewClickListener);
            item = (NXPSimpleListArrowItem) convertView;
        } else {
            // A recycled view of another type is returned unchanged, without this position's text.
            if (convertView instanceof NXPSimpleListArrowItem) {
                item = (NXPSimpleListArrowItem) convertView;
            } else {
                return convertView;
            }
        }

        // A null item leaves a recycled row showing its previous title and position.
        if (data != null) {
            item.setText(data.title);
            item.setPosition(position);
        }
        return convertView;
    }

    private final NUIClickListener listViewClickListener = new NUIClickListener() {

        @Override
        protected void onSwallowClick(View clickedListItem) {
            ToyLog.d("listview item clicked:" + clickedListItem);

            // Clicks made before a listener is set are only logged.
            if (termsItemClickListener != null) {
                NXPSimpleListArrowItem clickItem = (NXPSimpleListArrowItem) clickedListItem;

                // The position stored in getView maps the click back to the term. For example,
                // tapping the third row reads position 2 and reports getItem(2).
                NXToyTerm data = getItem(clickItem.getPosition());

                ToyLog.d("clicked terms item position:" + clickItem.getPosition() + "  text:" + clickItem.getText());

                if (data != null) {
                    termsItemClickListener.onClickTerms(data);
                }
            }
        }
    };

    public interface TermsItemClickListener {
        void onClickTerms(NXToyTerm termsData);
    }

}
