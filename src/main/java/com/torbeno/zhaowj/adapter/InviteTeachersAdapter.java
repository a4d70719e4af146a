/*
 * Lists teachers as selectable rows with a hand-written BaseAdapter over an ArrayList of
 * XUserModel. getView inflates item_teacher only when no row is recycled and keeps its child views
 * in a viewholder stored as the row's tag. It then fills names, country, a price split at its
 * decimal point, course hours and score. Avatar and flag images come from one AsyncImageLoader,
 * the score is drawn as five star images in half-star steps, and the selection frame follows the
 * checked state of the XListView passed to the constructor.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.XListView;
import com.zhaowj.applib.utils.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 类名   教师适配器
 */
public class InviteTeachersAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<XUserModel> list;
    /**
     * Shared by every getView call and overwritten each time, so it holds only the holder of the
     * row most recently bound.
     */
    private viewholder vh = null;
    private XListView mListView;
    private AsyncImageLoader imageLoader;

    private int defItem;

    /**
     * The list reference itself is kept, so later changes to that list are read on the next
     * getView.
     */
    public InviteTeachersAdapter(Context context, ArrayList<XUserModel> list, XListView mListView) {
        this.context = context;
        this.list = list;
        this.mListView = mListView;
        imageLoader = new AsyncImageLoader(context);
    }

    /**
     * Only swaps the backing list; the shown rows change when the list view next asks for views,
     * for example after notifyDataSetChanged.
     */
    public void setList(ArrayList<XUserModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they are not tied to a particular teacher.
        return position;
    }


    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // A null convertView means there is no row to reuse: the layout is inflated and its
        // children are looked up once into a new holder kept in the tag; a reused row gets its
        // holder back from the tag instead.
        if (null == convertview) {
            vh = new viewholder();
            convertview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_teacher, null);
            vh.tv_name = (TextView) convertview.findViewById(R.id.tv_name);
            vh.tv_enname = (TextView) convertview.findViewById(R.id.tv_enname);
            vh.tv_review = (TextView) convertview.findViewById(R.id.tv_review);
            vh.tv_price = (TextView) convertview.findViewById(R.id.tv_price);
            vh.tv_pricespot = (TextView) convertview.findViewById(R.id.tv_pricespot);
            vh.tv_classhours = (TextView) convertview.findViewById(R.id.tv_classhours);
            vh.tv_comment = (TextView) convertview.findViewById(R.id.tv_comment);
            vh.iv_selecter = (ImageView) convertview.findViewById(R.id.iv_selecter);
            vh.iv_head = (ImageView) convertview.findViewById(R.id.iv_head);
            vh.view_line1=  convertview.findViewById(R.id.view_line1);
            vh.view_vertical1=  convertview.findViewById(R.id.view_vertical1);
            vh.view_vertical2=  convertview.findViewById(R.id.view_vertical2);
            vh.view_line2=  convertview.findViewById(R.id.view_line2);
            vh.iv_score1=(ImageView)convertview.findViewById(R.id.iv_score1);
            vh.iv_score2=(ImageView)convertview.findViewById(R.id.iv_score2);
            vh.iv_score3=(ImageView)convertview.findViewById(R.id.iv_score3);
            vh.iv_score4=(ImageView)convertview.findViewById(R.id.iv_score4);
            vh.iv_score5=(ImageView)convertview.findViewById(R.id.iv_score5);
            vh.iv_country=(ImageView)convertview.findViewById(R.id.iv_country);

            convertview.setTag(vh);
        } else {
            vh = (viewholder) convertview.getTag();
        }

        vh.tv_name.setText(list.get(position).getChName());
        vh.tv_enname.setText(list.get(position).getNickName());
        vh.tv_review.setText("国籍："+list.get(position).getCountry());
        // The price is split after its last dot: "120.00" puts "120." in tv_price and "00" in
        // tv_pricespot; with no dot lastIndexOf gives -1, so tv_price is empty and tv_pricespot
        // shows the whole price.
        vh.tv_price.setText(list.get(position).getPricePerHour().substring(0,list.get(position).getPricePerHour().lastIndexOf(".")+1));
        vh.tv_pricespot.setText(list.get(position).getPricePerHour().substring(list.get(position).getPricePerHour().lastIndexOf(".")+1));
        vh.tv_classhours.setText(list.get(position).getTotalCourseHour());
        vh.tv_comment.setText(list.get(position).getTotalScore()+"分");



        String imgUrl = list.get(position).getHeadPicId();
        // The head view's tag is set to this row's picture id before loading, so the view carries
        // the picture it was last bound to.
        vh.iv_head.setTag(imgUrl);

        //默认图
        vh.iv_head.setImageResource(R.drawable.default_avatar);
        // The default avatar is set before any loading so a reused row does not keep the previous
        // teacher's face; a bitmap returned at once by loadImage replaces it, otherwise the
        // default stays here.
        if (!TextUtils.isEmpty(imgUrl)) {
            Bitmap bitmap = imageLoader.loadImage(vh.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + list.get(position).getHeadPicId());
            if (bitmap != null) {
                vh.iv_head.setImageBitmap(bitmap);
            }
        }

        // The flag view is hidden with GONE when there is no country image; otherwise it gets
        // whatever loadImage returns, and a null result clears the image.
        if(!MTextUtils.isEmpty(list.get(position).getCountryImg())) {
            vh.iv_country.setVisibility(View.VISIBLE);
            Bitmap bitmap = imageLoader.loadImage(vh.iv_country, UrlUtil.DOWNLOAD_IMG_URL + list.get(position).getCountryImg());
            vh.iv_country.setImageBitmap(bitmap);
        }else {
            vh.iv_country.setVisibility(View.GONE);
        }
        // The score string goes through MTextUtils.formatFloat with 0 and is then matched against
        // ten half-point bands plus one for 5 and above.
        Float totlescore= MTextUtils.formatFloat(list.get(position).getTotalScore(), 0);
                // Each band fills the stars below it with ico_star, uses banx for a half step and
                // ico_starh for the rest: 3.7 falls in [3.5, 4) and gives three ico_star, one banx
                // and one ico_starh. A negative score matches no band, and the stars keep the
                // reused row's images.
                if(totlescore>=0&&totlescore<0.5){
                    vh.iv_score1.setImageResource(R.drawable.ico_starh);
                    vh.iv_score2.setImageResource(R.drawable.ico_starh);
                    vh.iv_score3.setImageResource(R.drawable.ico_starh);
                    vh.iv_score4.setImageResource(R.drawable.ico_starh);
                    vh.iv_score5.setImageResource(R.drawable.ico_starh);
                }if(totlescore>=0.5&&totlescore<1){
            vh.iv_score1.setImageResource(R.drawable.banx);
            vh.iv_score2.setImageResource(R.drawable.ico_starh);
            vh.iv_score3.setImageResource(R.drawable.ico_starh);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=1&&totlescore<1.5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_starh);
            vh.iv_score3.setImageResource(R.drawable.ico_starh);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=1.5&&totlescore<2){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.banx);
            vh.iv_score3.setImageResource(R.drawable.ico_starh);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=2&&totlescore<2.5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_starh);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }if(totlescore>=2.5&&totlescore<3){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.banx);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=3&&totlescore<3.5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_star);
            vh.iv_score4.setImageResource(R.drawable.ico_starh);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=3.5&&totlescore<4){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_star);
            vh.iv_score4.setImageResource(R.drawable.banx);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=4&&totlescore<4.5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_star);
            vh.iv_score4.setImageResource(R.drawable.ico_star);
            vh.iv_score5.setImageResource(R.drawable.ico_starh);
        }
        if(totlescore>=4.5&&totlescore<5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_star);
            vh.iv_score4.setImageResource(R.drawable.ico_star);
            vh.iv_score5.setImageResource(R.drawable.banx);
        }
        // Scores above 5 also land here and show five full stars.
        if(totlescore>=5){
            vh.iv_score1.setImageResource(R.drawable.ico_star);
            vh.iv_score2.setImageResource(R.drawable.ico_star);
            vh.iv_score3.setImageResource(R.drawable.ico_star);
            vh.iv_score4.setImageResource(R.drawable.ico_star);
            vh.iv_score5.setImageResource(R.drawable.ico_star);
        }

        // The checked state is read at position + 1, one past the adapter position, so adapter row
        // 0 shows as selected when list row 1 is checked; INVISIBLE in the else keeps the frame's
        // space, so rows keep the same height.
        if (mListView.isItemChecked(position+1)) {
            vh.iv_selecter.setVisibility(View.VISIBLE);
            vh.view_line1.setVisibility(View.VISIBLE);
            vh.view_vertical1.setVisibility(View.VISIBLE);
            vh.view_vertical2.setVisibility(View.VISIBLE);
            vh.view_line2.setVisibility(View.VISIBLE);
        } else {
            vh.iv_selecter.setVisibility(View.INVISIBLE);
            vh.view_line1.setVisibility(View.INVISIBLE);
            vh.view_vertical1.setVisibility(View.INVISIBLE);
            vh.view_vertical2.setVisibility(View.INVISIBLE);
            vh.view_line2.setVisibility(View.INVISIBLE);
        }
        return convertview;
    }

    /**
     * Static, so holders keep no reference to the adapter; its fields match the views looked up
     * when a row is inflated.
     */
    static class viewholder {
        TextView tv_name,tv_enname,tv_review,tv_price,tv_pricespot,tv_classhours,tv_comment;
        ImageView iv_selecter,iv_head,iv_country;
        View view_line1,view_vertical1,view_vertical2,view_line2;
        ImageView iv_score1,iv_score2,iv_score3,iv_score4,iv_score5;
    }
}
