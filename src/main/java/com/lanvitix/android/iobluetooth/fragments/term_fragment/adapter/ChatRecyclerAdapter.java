/*
 * Binds a list of terminal chat messages to rows of one inflated layout, showing each row as a
 * received bubble, a sent bubble or a status line, depending on the message type. The adapter
 * reads and changes the same list object it was given, so the caller and the adapter share it.
 * onCreateViewHolder builds a ViewHolder that looks up the six views once. onBindViewHolder then
 * sets the visibility and text of those views for each position.
 */
package com.lanvitix.android.iobluetooth.fragments.term_fragment.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitix.android.data.enums.MessageState;
import com.lanvitix.android.data.enums.MessageType;
import com.lanvitix.android.data.model.TermMessage;
import com.lanvitix.android.iobluetooth.R;

import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference rather than a copy, so changes made
     * through either side show up in both.
     */
    private List<TermMessage> messageList;
    private Resources resources;

    public ChatRecyclerAdapter(Resources resources, List<TermMessage> messageList) {
        this.messageList = messageList;
        this.resources = resources;
    }

    @Override
    public ChatRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Appends to the shared list without notifying the RecyclerView, so the caller must trigger a
     * notify call before the new rows appear.
     */
    public void updateData(List<TermMessage> messageList) {
        this.messageList.addAll(messageList);
    }

    public void updateData(TermMessage termMessage) {
        this.messageList.add(termMessage);
    }

    /**
     * Unlike updateData, this both empties the shared list and refreshes the whole view, so the
     * list shows zero rows at once.
     */
    public void clearAllData() {
        this.messageList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position comes from getItemCount, which is the current list size, so the index stays
        // within range only while the list is not changed between counting and binding.
        TermMessage termMessage = this.messageList.get(position);

        // A null entry leaves the recycled row showing whatever it was last bound to.
        if(termMessage != null) {

           // Rows are recycled, so each branch sets the visibility of all six views and not only
           // the ones it shows.
           if(MessageType.RECEIVED.equals(termMessage.getMessageType())) {

               /** SHOW USER RECEIVE MESSAGES... */
               holder.receiveContainer.setVisibility(View.VISIBLE);
               holder.receivedMessage.setVisibility(View.VISIBLE);
               holder.receivedMessage.setText(termMessage.getMessage());
               /** HIDE SENT CONTAINERS, AS THOSE ARE NOT FOR RECEIVED MESSAGES */
               holder.sentContainer.setVisibility(View.GONE);
               holder.sentMessage.setVisibility(View.GONE);
               holder.statusContainer.setVisibility(View.GONE);
               holder.statusMessage.setVisibility(View.GONE);

           } else if(MessageType.SENT.equals(termMessage.getMessageType())) {

               /** SHOW USER SENT MESSAGE */
               holder.sentContainer.setVisibility(View.VISIBLE);
               holder.sentMessage.setVisibility(View.VISIBLE);
               holder.sentMessage.setText(termMessage.getMessage());
               /** HIDE RECEIVED CONTAINERS, AS THOSE ARE NOT FOR SENT MESSAGES */
               holder.receiveContainer.setVisibility(View.GONE);
               holder.receivedMessage.setVisibility(View.GONE);
               holder.statusContainer.setVisibility(View.GONE);
               holder.statusMessage.setVisibility(View.GONE);

           } else {

               /**
                * HIDE SENT / RECEIVE CONTAINER AND TEXTS
                */
               holder.sentContainer.setVisibility(View.GONE);
               // Any type other than RECEIVED or SENT reaches this branch, including a null type,
               // and the message is shown as a status line.
               holder.sentMessage.setVisibility(View.GONE);
               holder.receiveContainer.setVisibility(View.GONE);
               holder.receivedMessage.setVisibility(View.GONE);

               /** SHOW STATUS CONTAINERS */
               holder.statusContainer.setVisibility(View.VISIBLE);
               holder.statusMessage.setVisibility(View.VISIBLE);
               holder.statusMessage.setText(termMessage.getMessage());

               // Only SUCCESS and FAILED set a background colour; any other state keeps the
               // background from the row's last binding.
               if(termMessage.getState().equals(MessageState.SUCCESS)) {
                   holder.statusMessage.setBackgroundColor(resources.getColor(R.color.grass_dark));
               } else if(termMessage.getState().equals(MessageState.FAILED)) {
                   holder.statusMessage.setBackgroundColor(resources.getColor(R.color.grapefruit_dark));
               }
           }

        }

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout statusContainer;
        private RelativeLayout sentContainer;
        private RelativeLayout receiveContainer;
        private TextView statusMessage;
        private TextView receivedMessage;
        private TextView sentMessage;

        /**
         * The views are looked up once per inflated row, so binding a row needs no further
         * findViewById calls.
         */
        private ViewHolder(View view) {
            super(view);

            this.sentMessage = view.findViewById(R.id.sent_text);
            this.receivedMessage = view.findViewById(R.id.receive_text);
            this.sentContainer = view.findViewById(R.id.sent_text_container);
            this.receiveContainer = view.findViewById(R.id.receive_text_container);
            this.statusMessage = view.findViewById(R.id.status_term_message);
            this.statusContainer = view.findViewById(R.id.status_container);
        }

    }
}
