/*
 * A singleton that supplies audio attribute data to the shared loader. It reads audioAttributes
 * from the database, fetches the audio response from the network and passes audio as the content
 * type. It also broadcasts an ATTRIBUTES_AUDIO refresh whenever onDataRecived sets the list.
 */
package com.ixrino.basemediaapp.model.shareddata

import android.content.Context
import android.os.Handler

import com.ixrino.basemediaapp.common.data.ObjectType
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.enums.ChangeEvents
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.listeners.CommonListeners
import com.ixrino.basemediaapp.model.attributes.AttributesData

import org.json.JSONObject

object SharedAudioAttributesData : SharedAttributesData() {
    override fun getDataFromDatabase(context: Context?): List<AttributesData>? {
        val dB: DBAdapter = DBAdapter.getInstance(context)
        return dB.audioAttributes
    }

    override fun getDataFromServer(context: Context?): JSONObject {
        return SMNetworkUtility.getAudioAttributesResponse(context)
    }

    /**
     * Broadcasts only after the list is stored, naming this class as the sender.
     */
    override fun onDataRecived(recivedDataList: List<AttributesData>?) {
        super.onDataRecived(recivedDataList)
        CommonListeners.getInstance().broadCastEvent(
            ObjectType.ATTRIBUTES_AUDIO,
            ChangeEvents.REFRESH, this!!.javaClass!!.getName()
        )
    }

    /**
     * The handler is ignored; both server paths make the same call.
     */
    override fun getDataFromServer(context: Context?, mHandler: Handler?): JSONObject {
        return getDataFromServer(context)
    }

    override fun getContentType(): String {
        return "audio"
    }
}
