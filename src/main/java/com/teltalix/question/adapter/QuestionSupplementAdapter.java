/*
 * Turns a list of Supplement records into list rows showing text, a formatted time, up to three
 * thumbnails and an optional voice bubble. Binding reuses rows through a holder in the row's tag
 * and sets every part again on each bind. Thumbnails and the bubble carry their Supplement as a
 * tag. One shared listener reads it back by view id and either opens an ImageDialog over the
 * record's images or starts playback through the MediaPlayUtil singleton while startAnim animates
 * the icon. The Handler given at construction is used only by the branch for the get_answer_layout
 * id.
 */
package com.teltalix.question.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.Supplement;
import com.teltalix.util.DateUtils;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.widget.ImageDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class QuestionSupplementAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is kept as is, not copied, so changes the caller makes to
     * it show up in getCount and getView.
     */
    private List<Supplement> models;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Gets a Message whose obj is the tapped Supplement, sent from the get_answer_layout branch of
     * the click listener.
     */
    private Handler mAnswerHandler;

    public QuestionSupplementAdapter(Activity c, List<Supplement> m, Handler handler) {
        context = c;
        models = m;
        mAnswerHandler = handler;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is none to recycle; the holder saved as its tag spares
        // later binds the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_question_supplement, null);
            holder = new ViewHolder();
            holder.item_question_img0 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img0);
            holder.item_question_img1 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img1);
            holder.item_question_img2 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img2);
            holder.item_supplement_time = (TextView) convertView
                    .findViewById(R.id.item_supplement_time);
            holder.item_supplement_value = (TextView) convertView
                    .findViewById(R.id.item_supplement_value);
            holder.item_supplement_video = (LinearLayout) convertView
                    .findViewById(R.id.item_supplement_video);
            holder.item_chat_video = (LinearLayout) convertView.findViewById(R.id.item_chat_video);
            holder.item_supplement_video_time = (TextView) convertView
                    .findViewById(R.id.item_supplement_video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the previous record's content, so each part below is set in
        // both branches of its check.
        final Supplement model = models.get(position);
        holder.item_supplement_value.setText(model.content);
        // A null or empty voice hides the bubble; otherwise its tag and listener are refreshed so
        // a tap plays this record's clip.
        if (model.voice == null || "".equals(model.voice)) {
            holder.item_supplement_video.setVisibility(View.GONE);
        } else {
            holder.item_supplement_video.setVisibility(View.VISIBLE);
            holder.item_supplement_video_time.setText(model.voice_time + "''");
            holder.item_supplement_video.setTag(model);
            holder.item_supplement_video.setOnClickListener(mClickListener);
            // Width is 150 plus 30 px per unit of voice_time: 2 gives 210, 4 gives 270, and every
            // value of 5 or more is held at 300.
            if (model.voice_time < 5) {
                holder.item_chat_video.getLayoutParams().width = model.voice_time * 30 + 150;
            } else {
                holder.item_chat_video.getLayoutParams().width = 300;
            }
        }

        // Slots 0, 1 and 2 show img1, img2 and img3. An empty field hides its slot, and a shown
        // slot carries the Supplement for the click handler.
        if (model.img1 == null || "".equals(model.img1)) {
            holder.item_question_img0.setVisibility(View.GONE);
        } else {
            holder.item_question_img0.setVisibility(View.VISIBLE);
            holder.item_question_img0.setImageURI(Uri.parse(model.img1));
            holder.item_question_img0.setTag(model);
            holder.item_question_img0.setOnClickListener(mClickListener);
        }
        if (model.img2 == null || "".equals(model.img2)) {
            holder.item_question_img1.setVisibility(View.GONE);
        } else {
            holder.item_question_img1.setVisibility(View.VISIBLE);
            holder.item_question_img1.setImageURI(Uri.parse(model.img2));
            holder.item_question_img1.setTag(model);
            holder.item_question_img1.setOnClickListener(mClickListener);
        }
        if (model.img3 == null || "".equals(model.img3)) {
            holder.item_question_img2.setVisibility(View.GONE);
        } else {
            holder.item_question_img2.setVisibility(View.VISIBLE);
            holder.item_question_img2.setImageURI(Uri.parse(model.img3));
            holder.item_question_img2.setTag(model);
            holder.item_question_img2.setOnClickListener(mClickListener);
        }
        // An unparseable time clears the text instead of leaving the recycled row's old value.
        try {
            holder.item_supplement_time.setText(DateUtils.parseStringToString(model.create_at));
        } catch (ParseException e) {
            holder.item_supplement_time.setText("");
        }
        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        SimpleDraweeView item_question_img0;
        SimpleDraweeView item_question_img1;
        SimpleDraweeView item_question_img2;
        LinearLayout item_supplement_video;
        TextView item_supplement_time = null;
        TextView item_supplement_value = null;
        TextView item_supplement_video_time = null;
        LinearLayout item_chat_video;
    }

    @SuppressLint("NewApi")
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.get_answer_layout) {
                // 采纳
                Supplement supplement = (Supplement) v.getTag();
                Message message = new Message();
                message.obj = supplement;
                mAnswerHandler.sendMessage(message);
            }
            if (v.getId() == R.id.item_question_img0) {
                Supplement supplement = (Supplement) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, supplement);
                // img1 comes first in the filtered list whenever it is shown, so the viewer opens
                // at 0.
                ImageDialog dialog = ImageDialog.newInstance(uris, 0);
                dialog.show(context.getFragmentManager(), "");
            }
            if (v.getId() == R.id.item_question_img1) {
                Supplement supplement = (Supplement) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, supplement);
                // Position of the tapped image among the non-empty ones. If img1 is empty and img2
                // is "b", the list begins with "b" and the index is 0. With duplicate strings,
                // indexOf returns the first.
                ImageDialog dialog = ImageDialog.newInstance(uris, uris.indexOf(supplement.img2));
                dialog.show(context.getFragmentManager(), "");
            }
            if (v.getId() == R.id.item_question_img2) {
                Supplement supplement = (Supplement) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, supplement);
                ImageDialog dialog = ImageDialog.newInstance(uris, uris.indexOf(supplement.img3));
                dialog.show(context.getFragmentManager(), "");
            }
            if (v.getId() == R.id.item_supplement_video) {
                Supplement supplement = (Supplement) v.getTag();
                // The icons are looked up inside the tapped bubble, and the completion listener is
                // set before playback is requested.
                startAnim(v.findViewById(R.id.item_chat_video_img),
                        v.findViewById(R.id.item_chat_video_img_play));
                MediaPlayUtil.getInstance().play(supplement.voice);
            }

        }
    };

    /**
     * Completion listener of the row whose clip was started last; it stays set after running.
     */
    private MediaPlayer.OnCompletionListener mPlaying;

    /**
     * Shows the animated icon until the shared player reports completion. A later tap replaces the
     * single completion listener, so it first restores the earlier row.
     */
    public void startAnim(final View view, final View play) {
        if (mPlaying != null) {
            // The listener never reads its argument, so null is passed. Re-running it on a row
            // that already finished only repeats the same visibility change.
            mPlaying.onCompletion(null);
        }
        view.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        // The play view's background has to be an AnimationDrawable, or this cast throws.
        final AnimationDrawable mImageAnim = (AnimationDrawable) play.getBackground();
        mImageAnim.start();
        MediaPlayUtil.getInstance().setPlayOnCompleteListener(mPlaying =
                new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mImageAnim.stop();
                        view.setVisibility(View.VISIBLE);
                        play.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Appends the non-empty fields img1 to img6 in order and does not clear the list, so callers
     * pass an empty one. Up to six entries can be added, so the dialog can page past the three
     * images a row shows.
     */
    public void initUris(List<String> uris, Supplement model) {
        if (model.img1 != null && !"".equals(model.img1)) {
            uris.add(model.img1);
        }
        if (model.img2 != null && !"".equals(model.img2)) {
            uris.add(model.img2);
        }
        if (model.img3 != null && !"".equals(model.img3)) {
            uris.add(model.img3);
        }
        if (model.img4 != null && !"".equals(model.img4)) {
            uris.add(model.img4);
        }
        if (model.img5 != null && !"".equals(model.img5)) {
            uris.add(model.img5);
        }
        if (model.img6 != null && !"".equals(model.img6)) {
            uris.add(model.img6);
        }
    }

    /**
     * Treats the Html image source as a numeric resource id and sizes the drawable to its
     * intrinsic width and height. A non-numeric source throws NumberFormatException from
     * Integer.parseInt.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;

            drawable = context.getResources().getDrawable(Integer.parseInt(source));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}
