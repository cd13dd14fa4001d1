/*
 * Shows up to nine scripture passages looked up in a local SQLite database, each in its own slot
 * of title, text and read-more button. onCreateView binds the ten slots by generated resource
 * names. showBibleContent then hides all slots, looks each reference up through DataAdapter and
 * reveals the slots that found a row. Back and share presses go to the ClickEventListener, which
 * setOnClickEventListener must install after onCreateView has bound btnBack. That listener also
 * shows a full-page ad every ad_show_every calls when ad removal isn't purchased.
 */
package hk.lorvodex.hkwifihotspot;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import hk.lorvodex.hkwifihotspot.global.Globalvar;

public class BibleContentFragment extends Fragment implements View.OnClickListener {
    private String TAG = "BibleContentFragment";
    private AdView mAdView = null;
    Button btnBack;
    Button btnShare;
    /**
     * Ten parallel slot arrays, all indexed the same way; index 9 is bound but never filled by
     * showBibleContent.
     */
    LinearLayout[] area = new LinearLayout[10];
    TextView[] title = new TextView[10];
    TextView[] txtContent = new TextView[10];
    Button[] btnReadMore = new Button[10];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bible_content, container, false);
        btnBack = rootView.findViewById(R.id.btnBack);
        btnShare = rootView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        title = new TextView[10];
        txtContent = new TextView[10];
        btnReadMore = new Button[10];
        // Views are found by resource name in the app's own package, e.g. slot 3 uses
        // title_3, content_3, btnReadMore_3 and area_3.
        for (int x = 0; x < 10; x++){
            String id_name = String.format("title_%d", x);
            title[x] = rootView.findViewById(getResources().getIdentifier(id_name, "id", getActivity().getPackageName()));
            id_name = String.format("content_%d", x);
            txtContent[x] = rootView.findViewById(getResources().getIdentifier(id_name, "id", getActivity().getPackageName()));
            id_name = String.format("btnReadMore_%d", x);
            btnReadMore[x] = rootView.findViewById(getResources().getIdentifier(id_name, "id", getActivity().getPackageName()));
            id_name = String.format("area_%d", x);
            area[x] = rootView.findViewById(getResources().getIdentifier(id_name, "id", getActivity().getPackageName()));
        }
        return rootView;
    }

    /**
     * Expects references separated by semicolons, each written as a name, whitespace, then
     * chapter:section, such as "John 3:16;Acts 2:1"; an entry without that shape makes the split
     * indexing throw.
     */
    public void showBibleContent(Context context, String biblecontent){
        if (!Globalvar.purchased_removal_ad) {
            Globalvar.ad_count++;
            // With ad_show_every at 3, the counter goes 1, then 2, then 3 triggers the ad and
            // resets to 0; the listener must already be set by then.
            if (Globalvar.ad_count >= Globalvar.ad_show_every){
                Globalvar.ad_count = 0;
                listener.createAdmobFullPage();
            }
        }
        String[] bibles = biblecontent.split(";");
        DataAdapter dataAdapter = new DataAdapter(context);
        dataAdapter.createDatabase();
        dataAdapter.open("read");
        for (int x = 0; x < 10; x++){
            area[x].setVisibility(View.GONE);
        }
        String bible = "";
        // At most nine references are shown, in slots 0-8. A reference already listed is skipped
        // and its slot stays hidden.
        for (int x = 0; x < bibles.length && x < 9; x++){
            // bible holds the accepted references, each followed by ';'. Prefixing ';' makes the
            // match cover a whole entry, so with bible "John 3:16;" a second "John 3:16" is
            // skipped while "John 3:1" is not.
            if (!(";" + bible).contains(";" + bibles[x] + ";")){
                bible = bible + bibles[x] + ";";
                String[] name_chap_sec = bibles[x].split("\\s+");
                final String Name = name_chap_sec[0];
                String[] chap_sec = name_chap_sec[1].split(":");
                final String Chapter = chap_sec[0];
                final String Section = chap_sec[1];

                // The name is matched with LIKE and surrounding wildcards, so a short name also
                // matches longer names that contain it; only the first row is used.
                Cursor cursor = dataAdapter.getrecord("SELECT * FROM ZBOOK_CONTENT WHERE ZSHORTNAME LIKE ? AND ZCHAPTER = ? AND ZSECTION = ?",
                        new String[] { "%" + Name + "%", Chapter, Section });
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    // Column 9 fills the passage text and column 7 the book name in the title,
                    // taken by position in the SELECT * result.
                    String s = cursor.getString(9);
                    String book_name = cursor.getString(7);
                    title[x].setText(book_name + " " + Chapter + ":" + Section);
                    // current_content is only appended to here; this method never clears it.
                    Globalvar.current_content += book_name + " " + Chapter + ":" + Section + "\n";
                    Globalvar.current_content += s + "\n\n";
                    txtContent[x].setText(s);
                    // switch to other app
                    btnReadMore[x].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Assumes the button sits in a BaseActivity; any other host makes this
                            // cast throw.
                            BaseActivity baseActivity = (BaseActivity)v.getContext();
                            if (baseActivity.BaseGetIsPackageExisted("hk.itchurch.biblefree")){
                                Intent i = new Intent();
                                // Opens the other app by deep link, with the reference as query
                                // parameters; when that app is missing, its store page is opened
                                // instead.
                                i.setData(Uri.parse("hk.itchurch.biblefree://www.scripture-app.example/biblefree/view?short_name="+Name+"&chapter="+Chapter+"&section="+Section));

                                startActivity(i);
                            } else {
                                Intent i = new Intent();
                                i.setData(Uri.parse("market://details?id=hk.itchurch.biblefree"));
                                startActivity(i);
                            }
                        }
                    });
                    area[x].setVisibility(View.VISIBLE);
                }
                // Closed for every looked-up reference, found or not, before the next query.
                cursor.close();
            }
        }
        dataAdapter.close();
    }

    public interface ClickEventListener {
        public void onReadMore1ButtonClick();
        public void onBackButtonClick();
        public void onShareButtonClick();
        public void createAdmobFullPage();
    }

    ClickEventListener listener;

    /**
     * btnBack only gets its click handler here, so it does nothing until a listener is set.
     */
    public void setOnClickEventListener(ClickEventListener listener_){
        listener = listener_;
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                if (listener != null) listener.onBackButtonClick();
                break;
            case R.id.btnShare:
                if (listener != null) listener.onShareButtonClick();
                break;
        }
    }
}
