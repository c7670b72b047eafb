/*
 * Keeps a status row's text in step with a realtime database value. Each onDataChange picks a
 * colour and a text for holder.statusText, and looks up its snapshot keys through resource strings
 * from the holder's adapter context. The result is one of three: green with the formatted presence
 * text, gray with a relative time, or gray with the formatted offline text.
 */
package com.galrodor.app.adapters;

import com.github.marlonlom.utilities.timeago.TimeAgo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.galrodor.app.R;
import com.galrodor.app.utils.StringResolver;

class PresenceStatusListener implements ValueEventListener {

    /**
     * The row whose status text this listener writes; its adapter supplies the context used for
     * every resource lookup.
     */
    final StatusAdapter.StatusViewHolder holder;

    PresenceStatusListener(StatusAdapter.StatusViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.b(holder.adapter.context.getResources().getString(R.string.presence))) {
            // The presence value is unboxed by a (boolean) cast, so it must be a Boolean, and a
            // null or any other type throws.
            if ((boolean) dataSnapshot.a(holder.adapter.context.getResources().getString(R.string.presence)).c()) {
                holder.statusText.setTextColor(holder.adapter.context.getResources().getColor(R.color.positive_green));
                holder.statusText.setText("Status : " + StringResolver.format(holder.adapter.context.getResources().getString(R.string.presence)));
            } else {
                if (dataSnapshot.a(holder.adapter.context.getResources().getString(R.string.time)).c() != null) {
                    // The time value is cast to Long and passed to TimeAgo, and the relative text
                    // it returns is appended after "Status : Online ".
                    String date = TimeAgo.using((Long) dataSnapshot.a(holder.adapter.context.getResources().getString(R.string.time)).c());
                    holder.statusText.setTextColor(holder.adapter.context.getResources().getColor(android.R.color.darker_gray));
                    holder.statusText.setText("Status : Online " + date);
                } else {
                    holder.statusText.setTextColor(holder.adapter.context.getResources().getColor(android.R.color.darker_gray));
                    holder.statusText.setText("Status : " + StringResolver.format(holder.adapter.context.getResources().getString(R.string.offline)));
                }
            }
        } else {
            // When dataSnapshot.b is false for the presence key, the row falls back to the same
            // gray offline text as a null time value.
            holder.statusText.setTextColor(holder.adapter.context.getResources().getColor(android.R.color.darker_gray));
            holder.statusText.setText("Status : " + StringResolver.format(holder.adapter.context.getResources().getString(R.string.offline)));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
