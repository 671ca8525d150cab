/*
 * Binds a list of QuestionModel entries into item_question rows for a list widget, reusing
 * recycled rows through a ViewHolder kept in each view's tag. getView fills the avatar, name, type
 * and status. It then sets the value text and appends an inline icon built by Html.fromHtml, whose
 * img src is a drawable resource id that imgGetter parses back into a Drawable.
 */
package com.teltalix.question.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.QuestionModel;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {
    private List<QuestionModel> models;
    private Context context;
    private LayoutInflater inflater;

    public AnswerAdapter(Context c, List<QuestionModel> models) {
        this.context = c;
        // Kept by reference, not copied, so later changes to the caller's list show up in getCount
        // and getView.
        this.models = models;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    // img 标签的 src 是本地 drawable 资源 id
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            // Parses src as a decimal resource id; a non-numeric src would throw
            // NumberFormatException.
            int id = Integer.parseInt(s);
            Drawable drable = context.getResources().getDrawable(id);
            // Sets the bounds to the intrinsic size; without bounds the image span would draw at
            // zero size.
            drable.setBounds(0, 0, drable.getIntrinsicWidth(), drable.getIntrinsicHeight());
            return drable;
        }
    };

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_question, null);
            holder = new ViewHolder();
            holder.head = (SimpleDraweeView) view.findViewById(R.id.item_question_head);
            holder.userame = (TextView) view.findViewById(R.id.item_question_username);
            holder.usertype = (ImageView) view.findViewById(R.id.item_question_usertype);
            holder.type = (TextView) view.findViewById(R.id.item_question_type);
            holder.status = (TextView) view.findViewById(R.id.item_question_status);
            holder.value = (TextView) view.findViewById(R.id.item_question_value);
            view.setTag(holder);
        } else {
            // A recycled row, whose holder was stored by setTag when the row was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        QuestionModel model = models.get(i);
        holder.head.setImageURI(Uri.decode(model.head));
        holder.userame.setText(model.username);
        holder.type.setText(model.type);
        holder.status.setText(model.status);

        // Writes the resource id as decimal text in src so that imgGetter can turn it back into
        // the drawable.
        String test = "<img src='" + R.drawable.teltalix_student + "'/>";
        CharSequence charSequence = Html.fromHtml(test, imgGetter, null);

        // setText first replaces any recycled content, and the append then puts the icon after the
        // value. Swapping the order would let setText overwrite the icon.
        holder.value.setText(model.value);
        holder.value.append(charSequence);

        holder.usertype.setVisibility(View.VISIBLE);
        return view;
    }

    private class ViewHolder {
        SimpleDraweeView head;
        TextView userame = null;
        ImageView usertype = null;
        TextView type = null;
        TextView status = null;
        TextView value = null;
    }
}
