/*
 * Shows a PDF from a file path passed in the intent and lets the user share that file. initView
 * reads the path and an optional title from the extras, then loads the document into the PDFView
 * on the UI thread. The load-complete callback reports to a Handler, which shows a failure toast
 * for any message other than 2. The share menu item passes the same path to ShareManager.
 */
package com.melreza.minicad.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.widget.MyToast;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

/**
 * 类描述：PDF预览
 */
public class PDFBrowseActivity extends BaseActivity {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.progress)
    LinearLayout progress;
    private String path;

    private String filename;

    /**
     * Created along with the activity, so the Handler uses the main thread's looper and can show
     * the toast directly.
     */
    private Handler mPdHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 2 is the code the load-complete callback sends; it needs no further action.
                case 2://加载完
                    break;
                // Any other code shows the "load failed" toast.
                default:
                    MyToast.showMiddle("加载失败");
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_browse;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // path is read once and reused by the share action. When filename is missing or empty, the
        // title keeps the layout's text.
        path = getIntent().getStringExtra("pdfpath");
        filename = getIntent().getStringExtra("filename");
        if (!TextUtils.isEmpty(filename)){
            toolbar_title.setText(filename);
        }

        // Loading starts after a 10 ms sleep on a worker thread; the view is configured and loaded
        // on the UI thread. If the sleep is interrupted, nothing loads and no message is sent.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page swiping is off, and display starts at index 0, the first page.
                            pdfView.fromFile(new File(path))
                                    .enableSwipe(false)
                                    .defaultPage(0)
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            // Only completion is reported; the page count is not
                                            // passed on.
                                            mPdHandler.sendEmptyMessage(2);
                                        }
                                    })
                                    .load();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trans_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every item, including the back arrow, still goes on
        // to the superclass.
        if (item.getItemId() == R.id.share) {
            ShareManager.shareFile(this, new File(path));
        }
        return super.onOptionsItemSelected(item);
    }

}
