/*
 * Shows a list of DeviceItem entries in a RecyclerView, one row_item_who_is row per device, with
 * its name, IP address, MAC address and vendor. updateAdapter swaps in a whole new list and
 * redraws every row instead of comparing old and new items.
 */
package com.weltatra.mktechs.wifiroutermanager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltatra.mktechs.wifiroutermanager.R
import tej.wifitoolslib.models.DeviceItem

class WhoIsAdapter(val context: Context, var arrayList: ArrayList<DeviceItem>) :
    RecyclerView.Adapter<WhoIsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_who_is, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes straight into arrayList, which is valid while getItemCount reports the
        // size of that same list.
        val deviceItem = arrayList[position]
        holder.tvDeviceName.text = deviceItem.deviceName
        holder.tvIPAddress.text = deviceItem.ipAddress
        holder.tvMACAddress.text = deviceItem.macAddress
        holder.tvVENDER.text = deviceItem.vendorName

    }

    override fun getItemCount(): Int {
        return this.arrayList.size
    }

    fun updateAdapter(arrayList: ArrayList<DeviceItem>) {
        // Keeps the passed list itself, not a copy, so later changes to it show at the next
        // notify.
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

    /**
     * Looks up the four TextViews once per inflated row so binding does no view lookups.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val tvDeviceName: TextView = v.findViewById(R.id.tvDeviceName)
        val tvIPAddress: TextView = v.findViewById(R.id.tvIPAddress)
        val tvMACAddress: TextView = v.findViewById(R.id.tvMACAddress)
        val tvVENDER: TextView = v.findViewById(R.id.tvVendor)

    }
}
