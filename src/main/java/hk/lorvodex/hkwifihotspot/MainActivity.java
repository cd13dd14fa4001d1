package hk.lorvodex.hkwifihotspot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import hk.lorvodex.hkwifihotspot.global.Globalvar;

/**
 * The launcher activity. It shows the verse panels for the ';'-separated references in its
 * Intent's "biblecontent" extra, e.g. "Gen 1:1;Gen 1:2", and hears the panels' buttons.
 */
public class MainActivity extends BaseActivity implements BibleContentFragment.ClickEventListener {
    BibleContentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragment = (BibleContentFragment) getFragmentManager().findFragmentById(R.id.fragment_bible_content);
        fragment.setOnClickEventListener(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
        }
        Globalvar.current_content = "";
        String biblecontent = getIntent().getStringExtra("biblecontent");
        if (biblecontent != null)
            fragment.showBibleContent(this, biblecontent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseRegisterLocationTracker();
    }

    @Override
    protected void onPause() {
        BaseDisableLocationTracker();
        super.onPause();
    }

    @Override
    public void onReadMore1ButtonClick() {
    }

    @Override
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void onShareButtonClick() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, Globalvar.current_content);
        startActivity(Intent.createChooser(i, null));
    }

    // The full-page ad service is not part of this build, so a due ad is only logged.
    @Override
    public void createAdmobFullPage() {
        BaseLog(this, "A full-page ad is due");
    }
}
