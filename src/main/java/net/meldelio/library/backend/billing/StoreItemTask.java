/*
 * StoreItemTask runs in the background and reports an in-app purchase to the server. It takes the
 * first edition the server returns and tags it with the category and edition ids taken from the
 * developer payload. It then broadcasts that edition as either bought or refunded. If the web call
 * fails, the error is printed and nothing is broadcast.
 */
package net.meldelio.library.backend.billing;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.entities.File;

public class StoreItemTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = StoreItemTask.class.getName();

    private Context mContext;
    private String mProductID;
    private String mOrderID;
    private int mState;
    private long mTime;
    private String mEditionID;
    private String mCategoryID;

    public StoreItemTask(Context context,
		    String developerPayload,
		    int state,
		    String productID,
		    String orderID,
		    long time) {
	// The payload must contain a "-". For example, "12-345" gives category "12" and edition "345";
	// any parts after a second "-" are ignored.
	String[] payloadSplit = developerPayload.split("-");
	mTime = time;
	mState = state;
	mEditionID = payloadSplit[1];
	mCategoryID = payloadSplit[0];
	mOrderID = orderID;
	mProductID = productID;
	mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
	Log.d(TAG, "productID: " + mProductID);
	Log.d(TAG, "orderID: " + mOrderID);
	Log.d(TAG, "state: " + mState);
	Log.d(TAG, "time: " + mTime);
	Log.d(TAG, "editionID: " + mEditionID);
	try {
	    Editions editions = ServerCalls.storeIAPItem(mContext, mEditionID, mOrderID, mProductID, mTime, mState);
	    // Only the first returned edition is used. The server's ids on it are overwritten with the
	    // ones from the payload.
	    Edition newEdition = editions.getEdition().get(0);
	    newEdition.setCategoryID(mCategoryID);
	    newEdition.setID(mEditionID);

	    Intent inte = new Intent();
	    // A state of 1 sends the refunded broadcast; every other state value sends the bought
	    // broadcast.
	    if (mState != 1) {
		inte.setAction(Constants.RECEIVER_ITEM_BOUGHT);
	    } else {
		inte.setAction(Constants.RECEIVER_ITEM_REFUNDED);
	    }
	    inte.putExtra("edition", newEdition);
	    for (File f : newEdition.getFile()){
		Log.d(TAG, "file: " + f.getUrl());
	    }
	    mContext.sendBroadcast(inte);


	} catch (WebconnectionException e) {
	    e.printStackTrace();
	}
	return null;
    }
}
