/*
 * Binds the presenter's user list to RecyclerView rows that show each user's name. The adapter
 * keeps no list of its own: the count and each user are read from the presenter on every call, so
 * after the presenter's list changes the adapter must be told to refresh. Row taps go to the click
 * listener when one is set.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;

/**
 * The rows of the online users the presenter holds; a tapped row is handed to the listener.
 */
public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserAdapter.UserViewHolder> {

    /** A tapped row: its view, its user and its position. */
    public interface OnItemClickListener {
        void onItemClick(View view, IUserModel user, int position);
    }

    private final Context context;
    private final ChatUsersContract.Presenter presenter;
    /**
     * Optional; while null, taps on rows do nothing.
     */
    private OnItemClickListener itemClickListener;

    public ChatUserAdapter(Context context, ChatUsersContract.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent, since RecyclerView adds each row itself.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.uibase_room_item_chat_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        // The user is captured at bind time and is the one handed to the click listener.
        IUserModel user = presenter.getUser(position);
        holder.name.setText(user.getName());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time and can differ from the bind position after
                // changes, or be NO_POSITION (-1) once the row is gone.
                itemClickListener.onItemClick(v, user, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so rebinding only sets text.
         */
        final TextView name;

        UserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.uibase_room_chat_user_name);
        }
    }
}
