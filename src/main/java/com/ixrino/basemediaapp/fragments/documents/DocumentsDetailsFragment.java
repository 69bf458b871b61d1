/*
 * Shows one entry of the shared document list, picked by the "position" argument, and lets its
 * single button download or open it. When the file is not on storage, an AsyncFileDownloader
 * reports back through the BgDownload callbacks, which drive the progress bar, the text and the
 * button state. On completion the file is decrypted at once, and executeEncryptedFile opens it as
 * a PDF. setButtonText is the one place that turns the downloading flag and the storage check into
 * visible state.
 */
package com.ixrino.basemediaapp.fragments.documents;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.download.AsyncFileDownloader;
import com.ixrino.basemediaapp.common.download.BgDownload;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import com.ixrino.basemediaapp.model.shareddata.SharedDocumentData;

/**
 * A document of the documents list (argument "position"): its button downloads the file, which is
 * kept encrypted, or once saved decrypts it and opens it in the document viewer.
 */
public class DocumentsDetailsFragment extends AppCommonDetailFragment implements BgDownload {

    private Button button;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_document_detail, container, false);
        // The detail item is set first because the title and description below read from it.
        setLtdCommonDataOfDetail(SharedDocumentData.getInstance().getDocumentList().get(getArguments().getInt("position")));
        ((TextView) root.findViewById(R.id.ui_document_detail_title)).setText(getTitleOfDetail());
        ((TextView) root.findViewById(R.id.ui_document_detail_description)).setText(getLtdCommonDataOfDetail().getDescription());
        progressBar = root.findViewById(R.id.ui_document_detail_progress);
        progressText = root.findViewById(R.id.ui_document_detail_progress_text);
        button = root.findViewById(R.id.ui_document_detail_btn);
        button.setOnClickListener(v -> startDownloadingOrPlaying());
        setButtonText();
        return root;
    }

    @Override
    public void startDownloadingOrPlaying() {
        // A file already on storage is decrypted and opened; otherwise the app folder must be
        // available, with the given message used when media permission is missing.
        if (getLtdCommonDataOfDetail().checkExistanceOnExternalStorage()) {
            decrypteFile();
        } else if (AppFolders.checkForAppFolder(getmContext(), getString(R.string.error_msg_no_media_permission_download))) {
            // Runs on the thread pool executor rather than the serial default, with this fragment
            // receiving the progress and result callbacks.
            new AsyncFileDownloader(getmContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void setButtonText() {
        // Disabled while downloading so the same file cannot be requested twice.
        button.setEnabled(!isDownloadingData());
        button.setText(getLtdCommonDataOfDetail().checkExistanceOnExternalStorage() ? R.string.btn_open_document : R.string.btn_download);
        // The progress bar and text show only during a download.
        int visibility = isDownloadingData() ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

    @Override
    public void executeEncryptedFile() {
        // Opens the decrypted copy at the item's hidden path in the PDF viewer.
        SMUtility.getInstance(getmContext()).openPdfFile(getLtdCommonDataOfDetail().getHiddenFilePath());
    }

    @Override
    public AppCommonData getDownloadingRequester() {
        return getLtdCommonDataOfDetail();
    }

    @Override
    public void onDownloadStart() {
        setIsDownloadingData(true);
        // Reset so a new download does not start from an earlier percentage.
        progressBar.setProgress(0);
        setButtonText();
    }

    @Override
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }

    @Override
    public void updateDownloadingEstimates(String[] sizeAndEstimate) {
        // Posted to the view so the size and estimate, joined on two lines, are set on the UI
        // thread whichever thread reports them.
        progressText.post(() -> progressText.setText(sizeAndEstimate[0] + "\n" + sizeAndEstimate[1]));
    }

    @Override
    public void onComplete() {
        // The flag is cleared and the button redrawn before decrypting, so the file opens right
        // after the download ends.
        setIsDownloadingData(false);
        setButtonText();
        decrypteFile();
    }

    @Override
    public void onErrorOccurred(Errors error) {
        // Resets the button and progress views before reporting the error, so the user can retry.
        setIsDownloadingData(false);
        setButtonText();
        errorOccured(getmContext(), error);
    }
}
