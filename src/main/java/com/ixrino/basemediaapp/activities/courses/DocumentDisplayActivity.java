package com.ixrino.basemediaapp.activities.courses;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the pages of a local PDF ("filePath", titled "title"). For a course step, next reports the
 * step completed (MessageEvent 1) and previous goes back a step (MessageEvent 0), as
 * "NEXT_ENABLED" and "PREVIOUS_ENABLED" allow. Printable when SUPPORTS_PDF_PRINTING is on.
 */
public class DocumentDisplayActivity extends AppCompatActivity {

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_document_display);
        setTitle(getIntent().getStringExtra("title"));
        try {
            descriptor = ParcelFileDescriptor.open(new File(getIntent().getStringExtra("filePath")), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_msg_document_not_opened, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ListView pages = findViewById(R.id.ui_document_pages);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                image.setAdjustViewBounds(true);
                try (PdfRenderer.Page page = renderer.openPage(position)) {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    image.setImageBitmap(bitmap);
                }
                return image;
            }
        });
        setupStepButton(R.id.ui_document_next, "NEXT_ENABLED", 1);
        setupStepButton(R.id.ui_document_previous, "PREVIOUS_ENABLED", 0);
    }

    private void setupStepButton(int id, String extra, int messageKey) {
        View button = findViewById(id);
        button.setVisibility(getIntent().getBooleanExtra(extra, false) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(messageKey));
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConfig.SUPPORTS_PDF_PRINTING) {
            menu.add(R.string.menu_print).setOnMenuItemClickListener(item -> {
                print();
                return true;
            });
        }
        return true;
    }

    /**
     * Hands the PDF file as it is to the print framework.
     */
    private void print() {
        File file = new File(getIntent().getStringExtra("filePath"));
        ((PrintManager) getSystemService(PRINT_SERVICE)).print(file.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(renderer.getPageCount()).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }
}
