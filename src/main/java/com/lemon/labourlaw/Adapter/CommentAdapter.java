/*
 * Shows a list of Comment objects in a list view, one row per comment with the commenter's name
 * and answer text. getView inflates a row only when no recycled view is passed in. It applies the
 * two fonts once at that point and caches the two TextViews in a ViewHolder stored as the view's
 * tag. Recycled rows reuse that holder and are only rebound with the current comment.
 */
package com.lemon.labourlaw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lemon.labourlaw.Model.Comment;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context context;
    List<Comment> comments;

    public CommentAdapter(Context context,
                                List<Comment> comments) {
        this.context=context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public String getItem(int pos) {
        // Returns the comment's toString() rather than the Comment itself, so callers get text
        // whose form depends on Comment.
        return comments.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
       return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fonts and holder are set up only for freshly inflated rows; a recycled view already
        // carries both, so the else branch just reads the tag back.
        if (view == null) {
            // With a null parent, the layout parameters declared on the row's root element are not
            // applied.
            view = inflater.inflate(R.layout.comment_list_row, null);
            AppConstant.applyFont(context, view.findViewById(R.id.txtCmnt), "TitilliumWeb-Regular");
            AppConstant.applyFont(context, view.findViewById(R.id.txtName), "TitilliumWeb-Bold");


            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.txtName);
            holder.answerView = view.findViewById(R.id.txtCmnt);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Text is set on every call, new or recycled, so a reused row never keeps the previous
        // comment's name or answer.
        holder.nameView.setText(comments.get(position).getName());
        holder.answerView.setText(comments.get(position).getAnswer());

        return view;
    }

    private class ViewHolder {
        TextView nameView;
        TextView answerView;
    }
}
