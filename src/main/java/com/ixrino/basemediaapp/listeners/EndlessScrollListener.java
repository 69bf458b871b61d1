package com.ixrino.basemediaapp.listeners;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.ixrino.basemediaapp.common.data.SharedUserList;

/**
 * Scroll listener that reports paging events to a Handler as Message codes. It keeps no list data
 * itself, only paging counters.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener 
{
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    public int visibleThreshold = 5;
    // The current offset index of data you have loaded
    public int currentPage = 0;
    // The total number of items in the dataset after the last load
    public int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    public boolean loading = true;
   
    public Handler handler;
    @SuppressWarnings("static-access")
    public EndlessScrollListener(Handler handler) 
    {	
		// Creating a listener empties the shared user list and posts code 0 right away, so each
		// new instance restarts paging from scratch.
		SharedUserList.getInstance().getUserList().clear();
        this.handler = handler;
        sendMessageWhat(0);
    }

    public final void sendMessageWhat(int button)
    {
        Message myMessage = new Message();
        myMessage.what = button;
        handler.sendMessage(myMessage);
    }
    
    public int getCurrentPage()
    {
    	return currentPage;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we notify the handler.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
        {
           sendMessageWhat(3);
        }
        
        // Code 4 is posted on every scroll while fewer than 100 items exist, whatever the loading
        // flag is.
        if (totalItemCount < 100)
        {
        	sendMessageWhat(4);
        }
    }

	public void setLoading(boolean b) 
	{
		loading = b;	
	}
}
