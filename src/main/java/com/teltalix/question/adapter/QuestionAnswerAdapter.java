/*
 * Turns a list of Answer records into list rows and handles taps on their parts. getView binds
 * each row through a holder kept in the row's tag, so recycled rows are refilled rather than
 * rebuilt, and every visible part is set again on each bind. Thumbnails, the voice bubble and the
 * adopt area carry their Answer as a tag, and one shared listener reads it back by view id. The
 * adopt area posts the Answer to the Handler given at construction, and thumbnails open an
 * ImageDialog over the answer's images. The voice bubble starts playback through the MediaPlayUtil
 * singleton while startAnim animates its icon, and the public ismy flag picks the viewer or owner
 * layout at bind time.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.Answer;
import com.teltalix.util.DateUtils;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.widget.ImageDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is kept as is, not copied, so changes the caller makes to
     * it alter getCount and getView directly.
     */
    private List<Answer> models;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Read on every bind rather than stored per row. When false, reply, the adopt area and
     * ismy_layout are hidden and caina_show appears only for status 2. When true, ismy_layout is
     * shown and the adopt area follows status. A change affects rows bound after it.
     */
    public boolean ismy = false;
    /**
     * Receives one Message per tap on the adopt area, with the tapped Answer as obj and no what
     * code set.
     */
    private Handler mAnswerHandler;

    public QuestionAnswerAdapter(Activity c, List<Answer> m, Handler handler) {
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
        // A row is inflated only when the list has none to recycle; the holder stored as the tag
        // lets a recycled row skip every findViewById lookup.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_question_answer, null);
            holder = new ViewHolder();
            holder.head = (SimpleDraweeView) convertView.findViewById(R.id.item_question_head);
            holder.item_question_img0 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img0);
            holder.item_question_img1 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img1);
            holder.item_question_img2 = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_question_img2);
            holder.userame = (TextView) convertView.findViewById(R.id.item_question_username);
            holder.usertype = (ImageView) convertView.findViewById(R.id.item_question_usertype);
            holder.caina = (ImageView) convertView.findViewById(R.id.caina);
            holder.type = (TextView) convertView.findViewById(R.id.item_question_type);
            holder.time = (TextView) convertView.findViewById(R.id.item_question_time);
            holder.value = (TextView) convertView.findViewById(R.id.item_question_value);
            holder.get_answer = (TextView) convertView.findViewById(R.id.get_answer);
            holder.get_answer_layout = (LinearLayout) convertView
                    .findViewById(R.id.get_answer_layout);
            holder.item_video_layout = (LinearLayout) convertView
                    .findViewById(R.id.item_video_layout);
            holder.item_video_time = (TextView) convertView.findViewById(R.id.item_video_time);

            holder.pressed_ask_count = (TextView) convertView
                    .findViewById(R.id.pressed_ask_count);
            holder.caina_show = (LinearLayout) convertView.findViewById(R.id.caina_show);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.ismy_layout = (LinearLayout) convertView.findViewById(R.id.ismy_layout);
            holder.item_chat_video = (LinearLayout) convertView.findViewById(R.id.item_chat_video);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows whatever answer was last bound to it, which is why each
            // part below is set in both branches of every check.
            holder = (ViewHolder) convertView.getTag();
        }
        final Answer model = models.get(position);
        // The stored head string is percent-decoded before it is handed to the image view.
        holder.head.setImageURI(Uri.decode(model.head));
        holder.userame.setText(model.nickname);
        // If the time cannot be parsed, the text is cleared so a recycled row does not keep the
        // previous answer's time.
        try {
            holder.time.setText(DateUtils.parseStringToString( model.create_at));
        } catch (ParseException e) {
            holder.time.setText("");
        }
        holder.value.setText( model.content);
        if (model.isVerify()) {
            holder.usertype.setVisibility(View.VISIBLE);
        } else {
            holder.usertype.setVisibility(View.GONE);
        }
        // A null or empty voice hides the bubble; otherwise its tag and listener are refreshed so
        // a tap plays this answer's clip.
        if (model.voice == null || "".equals(model.voice)) {
            holder.item_video_layout.setVisibility(View.GONE);
        } else {
            holder.item_video_layout.setVisibility(View.VISIBLE);
            holder.item_video_time.setText(model.voice_time + "''");
            holder.item_video_layout.setTag(model);
            holder.item_video_layout.setOnClickListener(mClickListener);
            // Width grows by 30 px per unit of voice_time from a base of 150: 0 gives 150, 3 gives
            // 240, 4 gives 270, and every value from 5 up is held at 300.
            if (model.voice_time < 5) {
                holder.item_chat_video.getLayoutParams().width = model.voice_time * 30 + 150;
            } else {
                holder.item_chat_video.getLayoutParams().width = 300;
            }
        }
        // Slots 0, 1 and 2 show img1, img2 and img3. An empty field hides its slot, and a shown
        // slot carries the Answer for the click handler.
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
        // Set on every bind regardless of ismy or status.
        holder.pressed_ask_count.setText(model.askmore_count + " 条追问");
        // Attached even when the area ends up hidden; a GONE view takes no taps, so it only fires
        // in the owner layout.
        holder.get_answer_layout.setOnClickListener(mClickListener);
        // Owner-only parts are hidden first, then caina_show is shown again for status 2 alone.
        if (!ismy) {
            holder.reply.setVisibility(View.GONE);
            holder.get_answer_layout.setVisibility(View.GONE);
            holder.caina_show.setVisibility(View.GONE);
            holder.ismy_layout.setVisibility(View.GONE);
            if (model.status == 2) {
                holder.caina_show.setVisibility(View.VISIBLE);
            } else {
                holder.caina_show.setVisibility(View.GONE);
            }
        } else {
            holder.ismy_layout.setVisibility(View.VISIBLE);
            // Status 1 shows an enabled, selected caina icon with the 采纳 label in the main color.
            // Status 2 hides the icon, shows caina_show and labels the area 取消采纳. Any other value
            // shows a gray 采纳 label and disables the area so it takes no taps.
            if (model.status == 1) {
                holder.caina.setVisibility(View.VISIBLE);
                holder.get_answer_layout.setEnabled(true);
                holder.caina.setSelected(true);
                holder.get_answer.setText("采纳");
                holder.get_answer.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.caina_show.setVisibility(View.GONE);
                holder.reply.setVisibility(View.VISIBLE);
                holder.get_answer_layout.setVisibility(View.VISIBLE);
            } else if (model.status == 2) {
                holder.get_answer.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.get_answer_layout.setEnabled(true);
                holder.caina.setVisibility(View.GONE);
                holder.get_answer.setText("取消采纳");
                holder.caina_show.setVisibility(View.VISIBLE);
                holder.reply.setVisibility(View.VISIBLE);
                holder.get_answer_layout.setVisibility(View.VISIBLE);
            } else {
                holder.get_answer.setTextColor(context.getResources().getColor(R.color.gray));
                holder.caina.setVisibility(View.VISIBLE);
                holder.caina.setSelected(false);
                holder.get_answer.setText("采纳");
                holder.caina_show.setVisibility(View.GONE);
                holder.reply.setVisibility(View.VISIBLE);
                holder.get_answer_layout.setVisibility(View.VISIBLE);
                holder.get_answer_layout.setEnabled(false);
            }
        }
        // Set after the branches for every row, so a tap on a recycled row's adopt area sends this
        // row's Answer, not an earlier one.
        holder.get_answer_layout.setTag(model);
        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        SimpleDraweeView head;
        TextView userame = null;
        ImageView usertype = null;
        ImageView caina = null;
        TextView type = null;
        TextView time = null;
        TextView reply = null;
        TextView value = null;
        SimpleDraweeView item_question_img0;
        SimpleDraweeView item_question_img1;
        SimpleDraweeView item_question_img2;
        TextView get_answer = null;
        LinearLayout get_answer_layout;
        TextView pressed_ask_count = null;
        TextView item_video_time = null;
        LinearLayout item_video_layout;
        LinearLayout caina_show;
        LinearLayout ismy_layout;
        LinearLayout item_chat_video;
    }

    /**
     * One listener serves every tappable part. It branches on the view's id, and each branch reads
     * the Answer back from that view's tag.
     */
    @SuppressLint("NewApi")
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The message carries only the Answer; which label the user saw is not sent with it.
            if (v.getId() == R.id.get_answer_layout) {
                // 采纳
                Answer answer = (Answer) v.getTag();
                Message message = new Message();
                message.obj = answer;
                mAnswerHandler.sendMessage(message);
            }
            if (v.getId() == R.id.item_question_img0) {
                Answer answer = (Answer) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, answer);
                // The list holds only non-empty images, so the viewer opens at the tapped
                // picture's place in it.
                ImageDialog dialog = ImageDialog.newInstance(uris, 0);
                dialog.show(context.getFragmentManager(), "");
            }
            if (v.getId() == R.id.item_question_img1) {
                Answer answer = (Answer) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, answer);
                // Index of the tapped image within the filtered list. If img1 is empty and img2 is
                // "b", the list starts with "b" and the viewer opens at 0. If two fields hold the
                // same string, indexOf gives the first match.
                ImageDialog dialog = ImageDialog.newInstance(uris, uris.indexOf(answer.img2));
                dialog.show(context.getFragmentManager(), "");
            }
            if (v.getId() == R.id.item_question_img2) {
                Answer answer = (Answer) v.getTag();
                List<String> uris = new ArrayList<String>();
                initUris(uris, answer);
                ImageDialog dialog = ImageDialog.newInstance(uris, uris.indexOf(answer.img3));
                dialog.show(context.getFragmentManager(), "");
            }
            // v is the bubble itself, so both icons are found inside it. The completion listener
            // is registered before play is asked for.
            if (v.getId() == R.id.item_video_layout) {
                Answer answer = (Answer) v.getTag();
                startAnim(v.findViewById(R.id.item_chat_video_img),
                        v.findViewById(R.id.item_chat_video_img_play));
                MediaPlayUtil.getInstance().play(answer.voice);
            }

        }
    };

    /**
     * Completion listener of the row that last started playback, kept so the next start can
     * restore that row's icons; it is not cleared after it runs.
     */
    private MediaPlayer.OnCompletionListener mPlaying;

    /**
     * Swaps the still icon for the animated one and restores it when playback completes. The
     * player holds one completion listener, so a later tap first restores the earlier row.
     */
    public void startAnim(final View view, final View play) {
        if (mPlaying != null) {
            // The listener ignores its argument, so null is passed. Running it again for a row
            // that already finished just re-applies the same visibility.
            mPlaying.onCompletion(null);
        }
        view.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        // The play view's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable mImageAnim = (AnimationDrawable) play.getBackground();
        mImageAnim.start();
        // The assignment inside the call makes mPlaying and the player's listener the same object.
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
     * Appends the non-empty fields img1 to img6 in that order without clearing the list first, so
     * callers pass a fresh one. Up to six entries can result, more than the three thumbnails a row
     * shows, so the dialog can page through images the row does not display.
     */
    public void initUris(List<String> uris, Answer model) {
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
     * Resolves an Html image source given as a numeric resource id and sizes the drawable to its
     * own intrinsic width and height. A non-numeric source makes Integer.parseInt throw
     * NumberFormatException.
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
