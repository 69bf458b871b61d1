/*
 * Downloads one queued media item from an S3 bucket in a background task, resuming from a local
 * file when one is large enough, and reports start, progress, estimates, completion and errors to
 * a BgDownloadQueue keyed by the request's key. doInBackground reads the remote size and builds
 * the S3 request, then runs the nested ResumableS3Download to fetch and stream the object.
 * onPostExecute then saves flags to the database, pushes sizes to DownloadingQueueManager, renames
 * the temp file on success and notifies the queue. The error holder and the displayed message are
 * static fields of AsyncFileDownloader shared by every downloader.
 */
package com.ixrino.basemediaapp.common.download;

import android.content.Context;

import androidx.annotation.Nullable;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.data.DataMangerErrors;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.listeners.CommonListeners;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AsyncFileDownloaderForQueue extends AsyncFileDownloader {

	/**
	 * The request whose key identifies this download to the queue; its total and downloaded sizes
	 * are filled in during the download and later pushed to DownloadingQueueManager.
	 */
	public DownloadRequest downloadRequest;
	public BgDownloadQueue downloadQueue;

	public AsyncFileDownloaderForQueue(Context context, DownloadRequest downloadRequest, BgDownloadQueue downloadQueue) {
		setmContext(context);
		setLtdCommonData(downloadRequest.getRequestedObject());
		this.downloadRequest = downloadRequest;
		this.downloadQueue = downloadQueue;
		// The error holder is static, so building any new downloader replaces the holder for all
		// of them and resets it to NO_ERROR.
		AsyncFileDownloader.setDmErrors(new DataMangerErrors());
		AsyncFileDownloader.getDmErrors().setCurrentError(Errors.NO_ERROR);
	}

	@Override
	public void doWorkForCancel() {
		// Sets the stop flag before settling the temp file, which isShouldDeleteFile decides to
		// keep as a partial download or delete.
		setStopDownloading(true);
		updateStatusAndDeletFile(isShouldDeleteFile());
	}

	@Override
	public String getTempFilelocationAndName() {
		// Plain string concatenation, so the directory string must already end with a path
		// separator for the name to land inside it.
		return getDownloadingFileDirectory() + getDownloadingFileNameTempName();
	}

	/**
	 * Records the remote size on the request and announces the start with it, then hands the
	 * stream, this task and the shared error holder to SMNetworkUtility.downloadFile, whose result
	 * becomes the task's result; fileLen here receives the local file length, or -1 when there was
	 * none.
	 */
	public final Boolean downaloadStream(boolean ifFileAvailable, String localFileName, long fileLen, InputStream fin) {
		downloadRequest.setTotalSize(super.getFileSize());
		downloadQueue.onDownloadStart(downloadRequest.getKey(), (int) super.getFileSize());
		return SMNetworkUtility.downloadFile(fin, super.getFileSize(), localFileName, this, getmContext(), getLtdCommonData(), ifFileAvailable, fileLen, AsyncFileDownloader.getDmErrors());
	}

	/**
	 * Returns null when the item data is empty; otherwise the key is the stream folder with each
	 * "//" collapsed to "/" plus the server file name, e.g. folder "a//b/" and name "c.mp4" give
	 * key "a/b/c.mp4" in the stream bucket.
	 */
	@Nullable
	public final GetObjectRequest createS3Request() {
		GetObjectRequest getObjectRequest = null;
		if (isNotEmptyLtdCommanData(getLtdCommonData())) {
			String s3Folder = getLtdCommonData().getStreamFolder().replace("//", "/");
			String s3Url = s3Folder + getLtdCommonData().getFileNameServer();
			getObjectRequest = new GetObjectRequest(getLtdCommonData().getStreamBucket(), s3Url);
		}
		return getObjectRequest;
	}

	/**
	 * Not null-safe, unlike fileExists, and rejects directories.
	 */
	public final boolean isValidFile(File destinationFile) {
		return destinationFile.exists() && destinationFile.isFile();
	}

	public final boolean fileExists(File destinationFile) {
		return destinationFile!=null && destinationFile.exists();
	}

	public final void trackDownloadStarted(boolean ifFileAvailable) {
		AnalyticsTracker.getInstance().trackDownloadStartedEvent(getmContext(), getLtdCommonData());
	}

	@Override
	public void onPreExecute() {
		// Sets the default failure message before any work, so a failed download with no other
		// message set reports UNABLE_TO_DOWNLOAD_FILE.
		AsyncFileDownloader.setWhichMessageToDisplay(Errors.UNABLE_TO_DOWNLOAD_FILE);
		if (downloadQueue != null) {
			downloadQueue.onDownloadStart(downloadRequest.getKey());
		}
	}

	/**
	 * Requests only the remaining bytes when the local file is longer than the threshold, starting
	 * at the local length minus fileLen and ending at the remote size; e.g. 500000 local bytes,
	 * fileLen 1000 and size 2000000 give range 499000 to 2000000. At or under the threshold no
	 * range is set and the incoming flag is returned unchanged.
	 */
	public final boolean setResumeRange(boolean ifFileAvailable, GetObjectRequest getObjectRequest, long fileLen, long destinationFileLength, long partiaThreshold) {
		if (destinationFileLength > partiaThreshold) {
			getObjectRequest.setRange(destinationFileLength-fileLen, super.getFileSize());
			ifFileAvailable = true;
		}
		return ifFileAvailable;
	}

	/**
	 * Writes both sizes unconditionally so zeros reach the manager; used after the temp file is
	 * deleted.
	 */
	public final void updateQueueSizes() {
		DownloadingQueueManager.getInstance(getmContext()).updateDownloadTotalSize(downloadRequest, getmContext());
		DownloadingQueueManager.getInstance(getmContext()).updateDownloadedSize(downloadRequest, getmContext());
	}

	/**
	 * Skips zero or negative sizes so an empty attempt does not overwrite sizes already stored for
	 * the request.
	 */
	public final void updateQueueSizesIfSet() {
		if(downloadRequest.getTotalSize() > 0) {
			DownloadingQueueManager.getInstance(getmContext()).updateDownloadTotalSize(downloadRequest, getmContext());
		}
		if(downloadRequest.getDownloadedSize() > 0) {
			DownloadingQueueManager.getInstance(getmContext()).updateDownloadedSize(downloadRequest, getmContext());
		}
	}

	@Override
	public void updateDownloadingDetails(String[] strings) {
		if (downloadQueue != null) {
			downloadQueue.updateDownloadingEstimates(downloadRequest.getKey(), strings);
		}
	}

	@Override
	public void updateProgress(int progress) {
		// Queue and UI get the value clamped to 0..100; the queue stores it in the request.
		int actualProgress = progress;
		if (progress < 0) {
			actualProgress = 0;
		} else if (progress > 100) {
			actualProgress = 100;
		}
		setCurrentCompletedProgress(actualProgress);
		if (downloadQueue != null) {
			downloadQueue.updateProgress(downloadRequest.getKey(), actualProgress);
		}
	}

	/**
	 * Records the temp file's length only for a kept file over 307200 bytes (300 KiB), and the
	 * remote size only when positive; smaller or missing files leave the request unchanged.
	 */
	public void updateRequestStatus() {
		String tempFileLocationAndName = getTempFilelocationAndName();
		if (tempFileLocationAndName != null && tempFileLocationAndName.length() > 0) {
			File destinationFile = new File(tempFileLocationAndName);
			if (isValidFile(destinationFile) && !isShouldDeleteFile() && destinationFile.length() > 307200L) {
				downloadRequest.setDownloadedSize(destinationFile.length());
				if (super.getFileSize() > 0) {
					downloadRequest.setTotalSize(super.getFileSize());
				}
			}
		}
	}

	@Override
	public void updateStatusAndDeletFile(boolean shouldDeleteFile) {
		// Cleared first, so the item stops being marked as downloading even when no temp file
		// exists and the rest is skipped.
		getLtdCommonData().setDownloading(false);
		String tempFileLocationAndName = getTempFilelocationAndName();
		if (tempFileLocationAndName != null && tempFileLocationAndName.length() > 0) {
			File destinationFile = new File(tempFileLocationAndName);
			if (isValidFile(destinationFile)) {
				if (!shouldDeleteFile) {
					// Only temp files over 300 KiB count as partial downloads, the same threshold
					// execute uses for the resume range.
					if (destinationFile.length() > 307200L) {
						getLtdCommonData().setPartialDownloaded(true);
						DBAdapter.getInstance(getmContext()).updateFileExistanceStatusInDB(getLtdCommonData());
						downloadRequest.setDownloadedSize(destinationFile.length());
						updateQueueSizesIfSet();
					}
				} else {
					// Deleting resets the partial flag and both sizes to zero, and
					// updateQueueSizes pushes the zeros to the manager.
					destinationFile.delete();
					getLtdCommonData().setPartialDownloaded(false);
					DBAdapter.getInstance(getmContext()).updateFileExistanceStatusInDB(getLtdCommonData());
					downloadRequest.setTotalSize(0);
					downloadRequest.setDownloadedSize(0);
					updateQueueSizes();
				}
				// The list for this item type is refreshed only when a temp file was present.
				CommonListeners.getInstance().notifyListDataChanged(getLtdCommonData().getType());
			}
		}
	}

	@Override
	public Boolean doInBackground(Void... params) {
		Boolean isFileDownloadSuccesfully = false; String fileNameLocal = intializeStrings(getLtdCommonData().getFileNameLocal(), getLtdCommonData().getFileLocalFolderPath());
		try {
			setUrlStr(getFileServerUrl());
			if (SMNetworkUtility.isNetworkAvailable(getmContext())) {
				AmazonS3Client amazonS3Client = getAmazonS3Client();
				GetObjectRequest getObjectRequest = createS3Request();
				// The size comes from the URL, not from S3; it becomes the end of the resume range
				// and the size reported to the queue.
				super.setFileSize(SMNetworkUtility.getRemoteFileSize(getUrlStr()));

				// Try to detect the unavailability of a file at download url
				if (super.getFileSize() < 0) {
					return isFileDownloadSuccesfully;
				}

				File destinationFile = new File(getLtdCommonData().getFileLocalFolderPath(), fileNameLocal);
				// fileLen is subtracted from the local length when the resume start is computed.
				long fileLen = EncryptionAndDownloadManager.getIncreasedFileSize(destinationFile);
				ResumableS3Download resumableS3Download = new ResumableS3Download(isFileDownloadSuccesfully, false, fileNameLocal, amazonS3Client, getObjectRequest, fileLen, destinationFile).execute();
				// Lack of space ends with false before any bytes are read; execute has already
				// closed the stream.
				if (resumableS3Download.isInsufficientSpace()) return isFileDownloadSuccesfully;
				isFileDownloadSuccesfully = resumableS3Download.getResult();
			} else {
				// show alert that you are not connected to netwrok
				AsyncFileDownloader.setWhichMessageToDisplay(Errors.NETWORK_WEAK);
			}
		} catch (AmazonServiceException ase) {
			// Service and client errors go to their handlers; the result stays false.
			handleAmazonServiceExcepiton(ase);
		} catch (AmazonClientException ace) {
			handleAmazonClientException(ace);
		} catch (IOException e) {
			DebugHelper.printAndTrackException(e);
		}
		return isFileDownloadSuccesfully;
	}

	@Override
	public void onPostExecute(Boolean isFileDownloadSuccesfully) {
		// Flags, sizes and the database row are written before the queue is notified.
		getLtdCommonData().setDownloading(false);
		getLtdCommonData().setSaved(isFileDownloadSuccesfully);
		updateRequestStatus();
		updateQueueSizesIfSet();
		DBAdapter.getInstance(getmContext()).updateFileExistanceStatusInDB(getLtdCommonData());
		if(isFileDownloadSuccesfully) {
			AnalyticsTracker.getInstance().trackDownloadFinishedEvent(getmContext(), getLtdCommonData());
			// The transfer writes under the temp name; on success the file is renamed to its
			// original name when present.
			File orignial = new File(getDownloadingFileDirectory(), getDownloadingFileNameTempName());
			if(fileExists(orignial)) {
				orignial.renameTo(new File(getDownloadingFileDirectory(),getDownloadingFileNameOrignalName()));
			}
			downloadQueue.onComplete(downloadRequest.getKey());
		} else {
			// The download's own error is shown only when the chosen message is NO_ERROR;
			// otherwise the message already set is kept.
			if(AsyncFileDownloader.getWhichMessageToDisplay() == Errors.NO_ERROR && AsyncFileDownloader.getDmErrors().getCurrentError() != Errors.NO_ERROR) {
				AsyncFileDownloader.setWhichMessageToDisplay(AsyncFileDownloader.getDmErrors().getCurrentError());
			}
			downloadQueue.onErrorOccurred(downloadRequest.getKey(), AsyncFileDownloader.getWhichMessageToDisplay());
		}
	}

	/**
	 * Holds the inputs of one S3 transfer and its outcome; execute runs it and returns itself so
	 * the caller can read insufficientSpace and result.
	 */
	public class ResumableS3Download {
		public boolean insufficientSpace;
		public Boolean result;
		public boolean ifFileAvailable;
		public String fileNameLocal;
		public AmazonS3Client amazonS3Client;
		public GetObjectRequest getObjectRequest;
		public long fileLen;
		public File destinationFile;

		public ResumableS3Download(Boolean result, boolean ifFileAvailable, String fileNameLocal, AmazonS3Client amazonS3Client, GetObjectRequest getObjectRequest, long fileLen, File destinationFile) {
			this.result = result;
			this.ifFileAvailable = ifFileAvailable;
			this.fileNameLocal = fileNameLocal;
			this.amazonS3Client = amazonS3Client;
			this.getObjectRequest = getObjectRequest;
			this.fileLen = fileLen;
			this.destinationFile = destinationFile;
		}

		public boolean isInsufficientSpace() { return insufficientSpace;}

		public Boolean getResult() { return result; }

		public ResumableS3Download execute() {
			long destinationFileLength;
			if(fileExists(destinationFile)) {
				destinationFileLength = destinationFile.length();
				// 307200 bytes is 300 KiB; a local file at or below it gets no range and the whole
				// object is requested.
				ifFileAvailable = setResumeRange(ifFileAvailable, getObjectRequest, fileLen, destinationFileLength, 307200L);
			} else {
				// -1 is passed on to downaloadStream as the local length when no local file
				// exists.
				destinationFileLength = -1;
			}
			trackDownloadStarted(ifFileAvailable);
			S3Object s3Object = null;
			try {
				s3Object = amazonS3Client.getObject(getObjectRequest);
			} catch (IllegalArgumentException e) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("Bucket", getObjectRequest.getBucketName());
				map.put("Key", getObjectRequest.getKey());
				DebugHelper.printAndTrackExceptionWithCustomData(e, map);
			}
			if (s3Object != null) {
				S3ObjectInputStream fin = s3Object.getObjectContent();
				// A true result from checkAvailableSpace is treated as lack of space: the stream
				// is closed and execute returns with insufficientSpace set.
				if (AsyncFileDownloaderForQueue.this.checkAvailableSpace(fileLen)) {
					insufficientSpace = true;
					try {
						fin.close();
					} catch (IOException e) {
						DebugHelper.printAndTrackException(e);
					}
					return this;
				}
				result = downaloadStream(ifFileAvailable, fileNameLocal, destinationFileLength, fin);
			}
			// Reached after a transfer or after a failed getObject; both report enough space.
			insufficientSpace = false;
			return this;
		}
	}
}
