/*
 * Binds titled rows to ListView items, and each row shows the apps that a title-keyed map holds
 * for it. Every row but the last uses a four-slot layout. The last row uses eight slots, with the
 * lower four in a container shown only for lists of five or more. getView inflates or reuses a
 * view of the row's type, takes its holder from the view tag, clears every slot, then fills slots
 * in list order with icon, name and browse count. A filled slot's favorite icon starts
 * ShopActivity for that app, and the row's button starts AppAll with the title and the whole list.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.AppAll;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.ShopActivity;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.model.LightData;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ListView drives this class through getCount, getItemViewType and getView. It asks for the type
 * before offering a view to reuse, so a row only ever receives a view inflated for its own layout.
 * That pairing is what lets getView cast the tag to the matching holder.
 */
public class MultiItemAdapter extends BaseAdapter {
    /**
     * One loader serves every row and slot of this adapter, so all icon requests made during
     * binding go through the instance created in the constructor.
     */
    ImageLoader mImageLoader;
    /**
     * Side length given to each filled icon. getView writes it to both the width and the height of
     * the icon's existing layout params, which are in pixels, so icons come out square. clearSlot
     * leaves those params alone, so a recycled view keeps the size set on an earlier bind.
     */
    int itemWidth;

    /**
     * Returned by getViewTypeCount. ListView needs every value from getItemViewType to lie from
     * zero up to one below this count, and TYPE_ONE and TYPE_TWO are 0 and 1.
     */
    private final int TYPE_COUNT = 3;
    /**
     * View type of each row except the last: layout adapter_apps, with a viewHolder1 in the view
     * tag.
     */
    private final int TYPE_ONE = 0;
    /**
     * View type of the last row alone: layout adapter_apps1, with a viewHolder2 in the view tag.
     */
    private final int TYPE_TWO = 1;
    /**
     * Used to inflate both layouts, to build the ImageLoader, and as the source of every intent
     * that the click handlers start.
     */
    private Context context;
    /**
     * Row list. Its size is the row count, its last index picks the eight-slot layout, and each
     * element's title is the key into map. The reference is kept as passed, so changes to the list
     * reach the screen after notifyDataSetChanged.
     */
    private List<LightData> datas;
    private List<AppData> appData;
    /**
     * Shared by all click handlers. Each tap stores a fresh Intent here and starts it straight
     * away, so the field only holds the most recent intent and no handler reads an earlier value.
     */
    Intent intent;
    /**
     * Title-to-apps lookup, read on every bind. Click handlers capture these lists by reference
     * and index into them when tapped. An app added or removed after a bind therefore changes what
     * a later tap on that row opens, until the row is bound again.
     */
    private Map<String, List<AppData>> map;

    /**
     * Keeps the arguments as given and creates one ImageLoader; nothing is bound until ListView
     * calls getView. datas arrives as a LinkedList, so each datas.get(position) in getView walks
     * the list node by node.
     */
    public MultiItemAdapter(Context context, LinkedList<LightData> datas,
                            List<AppData> appData, Map<String, List<AppData>> map, int itemWidth) {
        // Arguments are stored unchecked. A null datas fails in getCount, and a null map fails at
        // the first bind's lookup.
        this.context = context;
        this.datas = datas;
        this.appData = appData;
        this.map = map;
        this.itemWidth = itemWidth;
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // One row per element of datas. An empty list yields no rows, so neither getItemViewType
        // nor getView is called and the map is never read.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index gets TYPE_TWO. With 5 rows, position 4 gets the eight-slot layout
        // and positions 0 to 3 get the four-slot one. With a single row, position 0 is also the
        // last and gets eight slots. Appending a row moves TYPE_TWO to the new end, so the former
        // last row is rebound with the four-slot layout.
        return datas.size() - 1 == position ? TYPE_TWO : TYPE_ONE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's LightData, not its apps. The apps for a position are found by looking
        // up that element's title in map.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    /**
     * Runs in three stages on one type value. It obtains a view for the row's type, recovers or
     * creates its holder, then clears and refills the slots from the title's app list. position is
     * final because the search-all handlers read datas.get(position) when tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching the row type gets a value. The other stays null and is never
        // dereferenced, because each later switch branches on the same type.
        viewHolder1 holder1 = null;
        viewHolder2 holder2 = null;

        // Computed once, so that inflation, the tag cast and binding all agree on which layout
        // this row has.
        int type = getItemViewType(position);

        // A null convertView means ListView has no spare view of this type. A layout is therefore
        // inflated and its children are looked up once into a new holder.
        if (convertView == null) {
            switch (type) {
                case TYPE_ONE:
                    // Inflated with no parent view; ListView attaches the returned view itself.
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_apps, null);
                    holder1 = new viewHolder1();

                    // Each lookup assumes the id exists in this layout and names a view of the
                    // cast type. An id absent from the layout yields null here and a
                    // NullPointerException at its first use during binding.
                    holder1.tj_title = (TextView) convertView.findViewById(R.id.tj_title);
                    holder1.tj_serch_all = (Button) convertView.findViewById(R.id.tj_serch_all);
                    holder1.adapter_img = (ImageView) convertView.findViewById(R.id.adapter_img);
                    holder1.adapter_str = (TextView) convertView.findViewById(R.id.adapter_str);
                    // Each slot has four views: image, name, count and favorite. The suffixes 1 to
                    // 3 mark slots 1 to 3, and no suffix marks slot 0.
                    holder1.tj_count = (TextView) convertView.findViewById(R.id.tj_count);
                    holder1.tj_favorite = (ImageView) convertView.findViewById(R.id.tj_favorite);
                    holder1.adapter_img1 = (ImageView) convertView.findViewById(R.id.adapter_img1);
                    holder1.adapter_str1 = (TextView) convertView.findViewById(R.id.adapter_str1);
                    holder1.tj_count1 = (TextView) convertView.findViewById(R.id.tj_count1);
                    holder1.tj_favorite1 = (ImageView) convertView.findViewById(R.id.tj_favorite1);
                    holder1.adapter_img2 = (ImageView) convertView.findViewById(R.id.adapter_img2);
                    holder1.adapter_str2 = (TextView) convertView.findViewById(R.id.adapter_str2);
                    holder1.tj_count2 = (TextView) convertView.findViewById(R.id.tj_count2);
                    holder1.tj_favorite2 = (ImageView) convertView.findViewById(R.id.tj_favorite2);
                    holder1.adapter_img3 = (ImageView) convertView.findViewById(R.id.adapter_img3);
                    holder1.adapter_str3 = (TextView) convertView.findViewById(R.id.adapter_str3);
                    holder1.tj_count3 = (TextView) convertView.findViewById(R.id.tj_count3);
                    holder1.tj_favorite3 = (ImageView) convertView.findViewById(R.id.tj_favorite3);
                    // The tag carries the holder to later calls that reuse this view, and those
                    // calls skip all the lookups above.
                    convertView.setTag(holder1);

                    break;
                case TYPE_TWO:
                    // This layout repeats the upper slot ids of the four-slot layout, so the same
                    // R.id names fill the first sixteen holder fields in both cases.
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_apps1, null);//更多模板
                    holder2 = new viewHolder2();
                    holder2.adapter_img = (ImageView) convertView.findViewById(R.id.adapter_img);
                    holder2.adapter_str = (TextView) convertView.findViewById(R.id.adapter_str);
                    holder2.tj_count = (TextView) convertView.findViewById(R.id.tj_count);
                    holder2.tj_favorite = (ImageView) convertView.findViewById(R.id.tj_favorite);
                    holder2.adapter_img1 = (ImageView) convertView.findViewById(R.id.adapter_img1);
                    holder2.adapter_str1 = (TextView) convertView.findViewById(R.id.adapter_str1);
                    holder2.tj_count1 = (TextView) convertView.findViewById(R.id.tj_count1);
                    holder2.tj_favorite1 = (ImageView) convertView.findViewById(R.id.tj_favorite1);
                    holder2.adapter_img2 = (ImageView) convertView.findViewById(R.id.adapter_img2);
                    holder2.adapter_str2 = (TextView) convertView.findViewById(R.id.adapter_str2);
                    holder2.tj_count2 = (TextView) convertView.findViewById(R.id.tj_count2);
                    holder2.tj_favorite2 = (ImageView) convertView.findViewById(R.id.tj_favorite2);
                    holder2.adapter_img3 = (ImageView) convertView.findViewById(R.id.adapter_img3);
                    holder2.adapter_str3 = (TextView) convertView.findViewById(R.id.adapter_str3);
                    holder2.tj_count3 = (TextView) convertView.findViewById(R.id.tj_count3);
                    holder2.tj_favorite3 = (ImageView) convertView.findViewById(R.id.tj_favorite3);

                    // Title and button use ids with a 2 suffix here, distinct from tj_title and
                    // tj_serch_all in the four-slot layout.
                    holder2.tj_title2 = (TextView) convertView.findViewById(R.id.tj_title2);
                    holder2.tj_serch_all2 = (Button) convertView.findViewById(R.id.tj_serch_all2);
                    // Container of slots 5 to 8. Its visibility is switched as a whole, so those
                    // four slots appear or vanish together.
                    holder2.bottom_four = (LinearLayout) convertView.findViewById(R.id.bottom_four);

                    // The lower slots are numbered 5 to 8 with no slot 4, and list indices 4 to 7
                    // are put into them.
                    holder2.adapter_img5 = (ImageView) convertView.findViewById(R.id.adapter_img5);
                    holder2.adapter_str5 = (TextView) convertView.findViewById(R.id.adapter_str5);
                    holder2.tj_count5 = (TextView) convertView.findViewById(R.id.tj_count5);
                    holder2.tj_favorite5 = (ImageView) convertView.findViewById(R.id.tj_favorite5);
                    holder2.adapter_img6 = (ImageView) convertView.findViewById(R.id.adapter_img6);
                    holder2.adapter_str6 = (TextView) convertView.findViewById(R.id.adapter_str6);
                    holder2.tj_count6 = (TextView) convertView.findViewById(R.id.tj_count6);
                    holder2.tj_favorite6 = (ImageView) convertView.findViewById(R.id.tj_favorite6);
                    holder2.adapter_img7 = (ImageView) convertView.findViewById(R.id.adapter_img7);
                    holder2.adapter_str7 = (TextView) convertView.findViewById(R.id.adapter_str7);
                    holder2.tj_count7 = (TextView) convertView.findViewById(R.id.tj_count7);
                    holder2.tj_favorite7 = (ImageView) convertView.findViewById(R.id.tj_favorite7);
                    holder2.adapter_img8 = (ImageView) convertView.findViewById(R.id.adapter_img8);
                    holder2.adapter_str8 = (TextView) convertView.findViewById(R.id.adapter_str8);
                    holder2.tj_count8 = (TextView) convertView.findViewById(R.id.tj_count8);
                    holder2.tj_favorite8 = (ImageView) convertView.findViewById(R.id.tj_favorite8);
                    // Set after every lookup has run, so a reused view carries a holder with all
                    // its found views in place.
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // ListView passes back only views made for the same type. The tag here is therefore
            // the holder created when that view was inflated, and the cast matches it.
            switch (type) {
                case TYPE_ONE:
                    // A reused holder still refers to the views found at inflation, so the binding
                    // below writes into those same child views.
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
                case TYPE_TWO:
                    holder2 = (viewHolder2) convertView.getTag();
                    break;
            }
        }

        // Binding runs for new and reused views alike. Each case first resets what an earlier row
        // may have left, then fills according to the list size.
        switch (type) {
            case TYPE_ONE:// 普通布局

                holder1.tj_title.setText(datas.get(position).getTitle());
                // Rows are linked to their apps by exact title text. A row whose title has no
                // entry, or maps to an empty list, gets only its title set, empty slots and no
                // click listeners. Two rows with the same title show the same list.
                final List<AppData> linkedList = map.get(datas.get(position).getTitle());//根据title获取应用列表
                // A recycled view first drops the slots and listeners of the row it showed before.
                holder1.tj_serch_all.setOnClickListener(null);
                // Clearing comes before filling. A row with fewer apps than the row this view
                // showed earlier then leaves its extra slots blank; clearing after filling would
                // wipe the new data instead.
                clearSlot(holder1.adapter_img, holder1.adapter_str, holder1.tj_count, holder1.tj_favorite);
                clearSlot(holder1.adapter_img1, holder1.adapter_str1, holder1.tj_count1, holder1.tj_favorite1);
                clearSlot(holder1.adapter_img2, holder1.adapter_str2, holder1.tj_count2, holder1.tj_favorite2);
                clearSlot(holder1.adapter_img3, holder1.adapter_str3, holder1.tj_count3, holder1.tj_favorite3);
                if (linkedList != null && linkedList.size() > 0) {
                    // The listener captures this row's position and list. A recycled view gets a
                    // new listener on its next bind when that row's list is non-empty.
                    holder1.tj_serch_all.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built on each tap. The title is read from datas at tap time, while
                            // the list is the one captured at bind, so the two agree only while
                            // datas and map are unchanged since that bind.
                            intent = new Intent(context, AppAll.class);
                            intent.putExtra("title", datas.get(position).getTitle());
                            // The cast throws ClassCastException at tap time if the list object
                            // from map does not implement Serializable. Its AppData elements must
                            // also be serializable for the extra to be written.
                            intent.putExtra("list", (Serializable) linkedList);
                            context.startActivity(intent);

                        }
                    });
                    // Each branch fills exactly min(size, 4) slots, from list index 0 upward. A
                    // list of 2 fills slots 0 and 1, and slots 2 and 3 stay empty. The size
                    // >= 1 test always holds here, because the enclosing check already requires a
                    // non-empty list.
                    if (linkedList.size() >= 1 && linkedList.size() < 2) {
                        // Width and height both take itemWidth. With itemWidth at 120, this icon
                        // lays out as 120 by 120 pixels.
                        holder1.adapter_img.getLayoutParams().height = itemWidth;
                        holder1.adapter_img.getLayoutParams().width = itemWidth;
                        // Every slot fill repeats the same steps: size the icon, load it, set name
                        // and count, show the favorite icon and attach its handler. Only the
                        // holder fields and the list index differ. A change to how one slot looks
                        // must therefore be copied into every branch that fills that slot.
                        mImageLoader.DisplayImage(linkedList.get(0).getIcon(), holder1.adapter_img, false);
                        // The name comes straight from getName, so whatever that returns is what
                        // the slot shows.
                        holder1.adapter_str.setText(linkedList.get(0).getName());
                        // The count is shown as its string form followed by 次; a count of 15 reads
                        // 15次.
                        holder1.tj_count.setText(linkedList.get(0).getBrowsenum() + "次");
                        // The favorite icon appears only on filled slots, since clearSlot removes
                        // it. An empty slot therefore shows no icon and has no handler to tap.
                        holder1.tj_favorite.setImageResource(R.drawable.shoucang);
                        // The handler reads index 0 of the list captured at bind and opens
                        // ShopActivity for that app, passing its agora_id and its name as
                        // marketName.
                        holder1.tj_favorite.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                // Every slot handler in this class starts ShopActivity with these
                                // same two extra keys, agora_id and marketName, taken from the app
                                // at its own fixed index.
                                intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(0).getName());
                                context.startActivity(intent);
                            }
                        });


                    } else if (linkedList.size() >= 2 && linkedList.size() < 3) {

                        holder1.adapter_img.getLayoutParams().height = itemWidth;
                        holder1.adapter_img.getLayoutParams().width = itemWidth;
                        // Slot 0 is filled in all four four-slot branches, and each branch holds
                        // its own copy of these lines.
                        mImageLoader.DisplayImage(linkedList.get(0).getIcon(), holder1.adapter_img, false);
                        holder1.adapter_str.setText(linkedList.get(0).getName());
                        holder1.tj_count.setText(linkedList.get(0).getBrowsenum() + "次");
                        holder1.tj_favorite.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(0).getName());
                                context.startActivity(intent);
                            }
                        });

                        // Index 1 goes to the second slot. This is one of three copies of slot 1
                        // in the four-slot case; the others are in the three-app branch and the
                        // final branch.
                        mImageLoader.DisplayImage(linkedList.get(1).getIcon(), holder1.adapter_img1, false);
                        holder1.adapter_str1.setText(linkedList.get(1).getName());
                        holder1.tj_count1.setText(linkedList.get(1).getBrowsenum() + "次");
                        holder1.tj_favorite1.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(1).getName());
                                context.startActivity(intent);
                            }
                        });

                    } else if (linkedList.size() >= 3 && linkedList.size() < 4) {

                        holder1.adapter_img.getLayoutParams().height = itemWidth;
                        holder1.adapter_img.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(0).getIcon(), holder1.adapter_img, false);
                        holder1.adapter_str.setText(linkedList.get(0).getName());
                        holder1.tj_count.setText(linkedList.get(0).getBrowsenum() + "次");
                        holder1.tj_favorite.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(0).getName());
                                context.startActivity(intent);
                            }
                        });


                        holder1.adapter_img1.getLayoutParams().height = itemWidth;
                        holder1.adapter_img1.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(1).getIcon(), holder1.adapter_img1, false);
                        holder1.adapter_str1.setText(linkedList.get(1).getName());
                        holder1.tj_count1.setText(linkedList.get(1).getBrowsenum() + "次");
                        holder1.tj_favorite1.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(1).getName());
                                context.startActivity(intent);
                            }
                        });

                        // Slot 2 gets an app only when the list holds three or more, here and in
                        // the final branch.
                        holder1.adapter_img2.getLayoutParams().height = itemWidth;
                        holder1.adapter_img2.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(2).getIcon(), holder1.adapter_img2, false);
                        holder1.adapter_str2.setText(linkedList.get(2).getName());
                        holder1.tj_count2.setText(linkedList.get(2).getBrowsenum() + "次");
                        holder1.tj_favorite2.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(2).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(2).getName());
                                context.startActivity(intent);
                            }
                        });

                    } else {

                        holder1.adapter_img.getLayoutParams().height = itemWidth;
                        holder1.adapter_img.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(0).getIcon(), holder1.adapter_img, false);
                        holder1.adapter_str.setText(linkedList.get(0).getName());
                        holder1.tj_count.setText(linkedList.get(0).getBrowsenum() + "次");
                        holder1.tj_favorite.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(0).getName());
                                context.startActivity(intent);
                            }
                        });

                        // Index 1 goes into slot 1 with a handler that captures index 1. The next
                        // two slots in this branch follow the same pattern with indices 2 and 3.
                        holder1.adapter_img1.getLayoutParams().height = itemWidth;
                        holder1.adapter_img1.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(1).getIcon(), holder1.adapter_img1, false);
                        holder1.adapter_str1.setText(linkedList.get(1).getName());
                        holder1.tj_count1.setText(linkedList.get(1).getBrowsenum() + "次");
                        holder1.tj_favorite1.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(1).getName());
                                context.startActivity(intent);
                            }
                        });

                        holder1.adapter_img2.getLayoutParams().height = itemWidth;
                        holder1.adapter_img2.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(2).getIcon(), holder1.adapter_img2, false);
                        holder1.adapter_str2.setText(linkedList.get(2).getName());
                        holder1.tj_count2.setText(linkedList.get(2).getBrowsenum() + "次");
                        holder1.tj_favorite2.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(2).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(2).getName());
                                context.startActivity(intent);
                            }
                        });

                        // Slot 3 is filled only in this branch, so it holds an app only for lists
                        // of at least four.
                        holder1.adapter_img3.getLayoutParams().height = itemWidth;
                        holder1.adapter_img3.getLayoutParams().width = itemWidth;
                        mImageLoader.DisplayImage(linkedList.get(3).getIcon(), holder1.adapter_img3, false);
                        holder1.adapter_str3.setText(linkedList.get(3).getName());
                        holder1.tj_count3.setText(linkedList.get(3).getBrowsenum() + "次");
                        holder1.tj_favorite3.setImageResource(R.drawable.shoucang);
                        holder1.tj_favorite3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("agora_id", linkedList.get(3).getAgora_id());
                                intent.putExtra("marketName", linkedList.get(3).getName());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case TYPE_TWO:
                // This holds on every call that reaches TYPE_TWO, since getItemViewType gives that
                // type only to the last index.
                if (datas.size() - 1 == position) {
                    // The same exact-title lookup as in the four-slot case, made here for the last
                    // row; null and empty lists take the same path.
                    final List<AppData> linked = map.get(datas.get(position).getTitle());
                    // Unlike the TYPE_ONE case, the title here is set only when the list is
                    // non-empty. A last row with no apps shows no title, empty slots and no
                    // listeners, even in a recycled view.
                    holder2.tj_title2.setText("");
                    // Removes any handler that a previous bind attached, so the button does
                    // nothing unless the list check below attaches a new one.
                    holder2.tj_serch_all2.setOnClickListener(null);
                    // GONE takes the container out of layout. A last row with four or fewer apps
                    // is then laid out with only the upper slots, rather than keeping blank space
                    // for the lower ones.
                    holder2.bottom_four.setVisibility(View.GONE);
                    // All eight slots are emptied, including slots 5 to 8 inside the hidden
                    // container, so showing the container later never reveals a former row's apps.
                    clearSlot(holder2.adapter_img, holder2.adapter_str, holder2.tj_count, holder2.tj_favorite);
                    clearSlot(holder2.adapter_img1, holder2.adapter_str1, holder2.tj_count1, holder2.tj_favorite1);
                    clearSlot(holder2.adapter_img2, holder2.adapter_str2, holder2.tj_count2, holder2.tj_favorite2);
                    clearSlot(holder2.adapter_img3, holder2.adapter_str3, holder2.tj_count3, holder2.tj_favorite3);
                    clearSlot(holder2.adapter_img5, holder2.adapter_str5, holder2.tj_count5, holder2.tj_favorite5);
                    clearSlot(holder2.adapter_img6, holder2.adapter_str6, holder2.tj_count6, holder2.tj_favorite6);
                    clearSlot(holder2.adapter_img7, holder2.adapter_str7, holder2.tj_count7, holder2.tj_favorite7);
                    clearSlot(holder2.adapter_img8, holder2.adapter_str8, holder2.tj_count8, holder2.tj_favorite8);
                    if (linked != null && linked.size() > 0) {
                        holder2.tj_title2.setText(datas.get(position).getTitle());
                        // Like the search-all handler of the upper rows, it reads the title from
                        // datas when tapped and sends the list captured at bind.
                        holder2.tj_serch_all2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent = new Intent(context, AppAll.class);
                                intent.putExtra("title", datas.get(position).getTitle());
                                intent.putExtra("list", (Serializable) linked);
                                context.startActivity(intent);

                            }
                        });

                        // These branches take sizes 1 to 7 one by one, and the final else takes 8
                        // or more, filling min(size, 8) slots. List index i goes to slot i for i
                        // up to 3, and to slot i + 1 for i from 4 on. A list of 6 fills slots 0 to
                        // 3, 5 and 6.
                        if (linked.size() >= 1 && linked.size() < 2) {

                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            // Slot 0 of the last row is filled in all eight branches below, and
                            // each holds its own copy of these steps.
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);
                                }
                            });

                        } else if (linked.size() >= 2 && linked.size() < 3) {

                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);
                                }
                            });

                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            // Index 1 into slot 1. From here on, each branch fills the previous
                            // branch's slots plus one more.
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);
                                }
                            });

                        } else if (linked.size() >= 3 && linked.size() < 4) {

                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);
                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);
                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            // Slot 2 gets index 2, the third app in the map list's order.
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);
                                }
                            });

                        } else if (linked.size() >= 4 && linked.size() < 5) {
                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);
                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);
                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);
                                }
                            });

                            holder2.adapter_img3.getLayoutParams().height = itemWidth;
                            holder2.adapter_img3.getLayoutParams().width = itemWidth;
                            // Slot 3 gets index 3 and completes the upper group, which is full in
                            // every branch from four apps up.
                            mImageLoader.DisplayImage(linked.get(3).getIcon(), holder2.adapter_img3, false);
                            holder2.adapter_str3.setText(linked.get(3).getName());
                            holder2.tj_count3.setText(linked.get(3).getBrowsenum() + "次");
                            holder2.tj_favorite3.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(3).getAgora_id());
                                    intent.putExtra("marketName", linked.get(3).getName());
                                    context.startActivity(intent);
                                }
                            });

                        } else if (linked.size() >= 5 && linked.size() < 6) {
                            // bottom_four is set visible only in the branches that fill the slots
                            // numbered 5 and up, which means lists of five or more items. Every
                            // bind hides it first, so a shorter list in a recycled view shows none.
                            holder2.bottom_four.setVisibility(View.VISIBLE);

                            // Five apps: the upper four slots take indices 0 to 3, then index 4
                            // goes into slot 5. Slots 6 to 8 stay blank inside the now visible
                            // container.
                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);

                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);

                                }
                            });
                            holder2.adapter_img3.getLayoutParams().height = itemWidth;
                            holder2.adapter_img3.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(3).getIcon(), holder2.adapter_img3, false);
                            holder2.adapter_str3.setText(linked.get(3).getName());
                            holder2.tj_count3.setText(linked.get(3).getBrowsenum() + "次");
                            holder2.tj_favorite3.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(3).getAgora_id());
                                    intent.putExtra("marketName", linked.get(3).getName());
                                    context.startActivity(intent);

                                }
                            });

                            // Index 4 skips to slot 5, because the holder has no slot 4. This step
                            // is repeated in each branch for five or more apps.
                            holder2.adapter_img5.getLayoutParams().height = itemWidth;
                            holder2.adapter_img5.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(4).getIcon(), holder2.adapter_img5, false);
                            holder2.adapter_str5.setText(linked.get(4).getName());
                            System.out.println(linked.get(4).getName() + "名字");
                            holder2.tj_count5.setText(linked.get(4).getBrowsenum() + "次");
                            holder2.tj_favorite5.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(4).getAgora_id());
                                    intent.putExtra("marketName", linked.get(4).getName());
                                    context.startActivity(intent);

                                }
                            });

                        } else if (linked.size() >= 6 && linked.size() < 7) {

                            // Six apps: indices 4 and 5 go to slots 5 and 6, and slots 7 and 8
                            // stay blank inside the visible container.
                            holder2.bottom_four.setVisibility(View.VISIBLE);
                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);

                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img3.getLayoutParams().height = itemWidth;
                            holder2.adapter_img3.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(3).getIcon(), holder2.adapter_img3, false);
                            holder2.adapter_str3.setText(linked.get(3).getName());
                            holder2.tj_count3.setText(linked.get(3).getBrowsenum() + "次");
                            holder2.tj_favorite3.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(3).getAgora_id());
                                    intent.putExtra("marketName", linked.get(3).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img5.getLayoutParams().height = itemWidth;
                            holder2.adapter_img5.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(4).getIcon(), holder2.adapter_img5, false);
                            holder2.adapter_str5.setText(linked.get(4).getName());
                            System.out.println(linked.get(4).getName() + "名字");
                            holder2.tj_count5.setText(linked.get(4).getBrowsenum() + "次");
                            holder2.tj_favorite5.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(4).getAgora_id());
                                    intent.putExtra("marketName", linked.get(4).getName());
                                    context.startActivity(intent);

                                }
                            });

                            // Index 5 goes into slot 6, the second place in the lower container;
                            // it is filled only for lists of six or more.
                            holder2.adapter_img6.getLayoutParams().height = itemWidth;
                            holder2.adapter_img6.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(5).getIcon(), holder2.adapter_img6, false);
                            holder2.adapter_str6.setText(linked.get(5).getName());
                            holder2.tj_count6.setText(linked.get(5).getBrowsenum() + "次");
                            holder2.tj_favorite6.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite6.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(5).getAgora_id());
                                    intent.putExtra("marketName", linked.get(5).getName());
                                    context.startActivity(intent);

                                }
                            });

                        } else if (linked.size() >= 7 && linked.size() < 8) {
                            // Seven apps: every slot but slot 8 is filled, with index 6 landing in
                            // slot 7.
                            holder2.bottom_four.setVisibility(View.VISIBLE);

                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);

                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);

                                }
                            });
                            holder2.adapter_img3.getLayoutParams().height = itemWidth;
                            holder2.adapter_img3.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(3).getIcon(), holder2.adapter_img3, false);
                            holder2.adapter_str3.setText(linked.get(3).getName());
                            holder2.tj_count3.setText(linked.get(3).getBrowsenum() + "次");
                            holder2.tj_favorite3.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(3).getAgora_id());
                                    intent.putExtra("marketName", linked.get(3).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img5.getLayoutParams().height = itemWidth;
                            holder2.adapter_img5.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(4).getIcon(), holder2.adapter_img5, false);
                            holder2.adapter_str5.setText(linked.get(4).getName());
                            System.out.println(linked.get(4).getName() + "名字");
                            holder2.tj_count5.setText(linked.get(4).getBrowsenum() + "次");
                            holder2.tj_favorite5.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(4).getAgora_id());
                                    intent.putExtra("marketName", linked.get(4).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img6.getLayoutParams().height = itemWidth;
                            holder2.adapter_img6.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(5).getIcon(), holder2.adapter_img6, false);
                            holder2.adapter_str6.setText(linked.get(5).getName());
                            holder2.tj_count6.setText(linked.get(5).getBrowsenum() + "次");
                            holder2.tj_favorite6.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite6.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(5).getAgora_id());
                                    intent.putExtra("marketName", linked.get(5).getName());
                                    context.startActivity(intent);

                                }
                            });

                            // Index 6 into slot 7. This block appears only in the seven-app branch
                            // and the final one.
                            holder2.adapter_img7.getLayoutParams().height = itemWidth;
                            holder2.adapter_img7.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(6).getIcon(), holder2.adapter_img7, false);
                            holder2.adapter_str7.setText(linked.get(6).getName());
                            holder2.tj_count7.setText(linked.get(6).getBrowsenum() + "次");
                            holder2.tj_favorite7.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite7.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(6).getAgora_id());
                                    intent.putExtra("marketName", linked.get(6).getName());
                                    context.startActivity(intent);

                                }
                            });
                        } else {
                            // Eight or more apps: every slot gets an app from indices 0 to 7. A
                            // list of 12 shows its first 8 here, and the other 4 appear only in
                            // the AppAll screen opened by the row's button.
                            holder2.bottom_four.setVisibility(View.VISIBLE);

                            holder2.adapter_img.getLayoutParams().height = itemWidth;
                            holder2.adapter_img.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(0).getIcon(), holder2.adapter_img, false);
                            holder2.adapter_str.setText(linked.get(0).getName());
                            holder2.tj_count.setText(linked.get(0).getBrowsenum() + "次");
                            holder2.tj_favorite.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(0).getAgora_id());
                                    intent.putExtra("marketName", linked.get(0).getName());
                                    context.startActivity(intent);

                                }
                            });


                            holder2.adapter_img1.getLayoutParams().height = itemWidth;
                            holder2.adapter_img1.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(1).getIcon(), holder2.adapter_img1, false);
                            holder2.adapter_str1.setText(linked.get(1).getName());
                            holder2.tj_count1.setText(linked.get(1).getBrowsenum() + "次");
                            holder2.tj_favorite1.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(1).getAgora_id());
                                    intent.putExtra("marketName", linked.get(1).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img2.getLayoutParams().height = itemWidth;
                            holder2.adapter_img2.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(2).getIcon(), holder2.adapter_img2, false);
                            holder2.adapter_str2.setText(linked.get(2).getName());
                            holder2.tj_count2.setText(linked.get(2).getBrowsenum() + "次");
                            holder2.tj_favorite2.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(2).getAgora_id());
                                    intent.putExtra("marketName", linked.get(2).getName());
                                    context.startActivity(intent);

                                }
                            });
                            holder2.adapter_img3.getLayoutParams().height = itemWidth;
                            holder2.adapter_img3.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(3).getIcon(), holder2.adapter_img3, false);
                            holder2.adapter_str3.setText(linked.get(3).getName());
                            holder2.tj_count3.setText(linked.get(3).getBrowsenum() + "次");
                            holder2.tj_favorite3.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(3).getAgora_id());
                                    intent.putExtra("marketName", linked.get(3).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img5.getLayoutParams().height = itemWidth;
                            holder2.adapter_img5.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(4).getIcon(), holder2.adapter_img5, false);
                            holder2.adapter_str5.setText(linked.get(4).getName());
                            System.out.println(linked.get(4).getName() + "名字");
                            holder2.tj_count5.setText(linked.get(4).getBrowsenum() + "次");
                            holder2.tj_favorite5.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite5.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(4).getAgora_id());
                                    intent.putExtra("marketName", linked.get(4).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img6.getLayoutParams().height = itemWidth;
                            holder2.adapter_img6.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(5).getIcon(), holder2.adapter_img6, false);
                            holder2.adapter_str6.setText(linked.get(5).getName());
                            holder2.tj_count6.setText(linked.get(5).getBrowsenum() + "次");
                            holder2.tj_favorite6.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite6.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(5).getAgora_id());
                                    intent.putExtra("marketName", linked.get(5).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img7.getLayoutParams().height = itemWidth;
                            holder2.adapter_img7.getLayoutParams().width = itemWidth;
                            mImageLoader.DisplayImage(linked.get(6).getIcon(), holder2.adapter_img7, false);
                            holder2.adapter_str7.setText(linked.get(6).getName());
                            holder2.tj_count7.setText(linked.get(6).getBrowsenum() + "次");
                            holder2.tj_favorite7.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite7.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(6).getAgora_id());
                                    intent.putExtra("marketName", linked.get(6).getName());
                                    context.startActivity(intent);

                                }
                            });

                            holder2.adapter_img8.getLayoutParams().height = itemWidth;
                            holder2.adapter_img8.getLayoutParams().width = itemWidth;
                            // Index 7 is the highest index any row displays, and slot 8 is filled
                            // only in this branch.
                            mImageLoader.DisplayImage(linked.get(7).getIcon(), holder2.adapter_img8, false);
                            holder2.adapter_str8.setText(linked.get(7).getName());
                            holder2.tj_count8.setText(linked.get(7).getBrowsenum() + "次");
                            holder2.tj_favorite8.setImageResource(R.drawable.shoucang);
                            holder2.tj_favorite8.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(context, ShopActivity.class);
                                    intent.putExtra("agora_id", linked.get(7).getAgora_id());
                                    intent.putExtra("marketName", linked.get(7).getName());
                                    context.startActivity(intent);

                                }
                            });
                        }
                    }

                }

                break;

            default:
                break;
        }

        // Returns the reused or newly inflated view with its holder still in the tag, so ListView
        // can hand it back later as convertView for another row of the same type.
        return convertView;
    }

    /**
     * Empties one slot of a recycled row: no icon, name, count or click handler, as when inflated.
     */
    static void clearSlot(ImageView img, TextView str, TextView count, ImageView favorite) {
        // A null drawable blanks the icon until a later bind asks the ImageLoader for a new one.
        img.setImageDrawable(null);
        // The text views stay visible; only their content is removed.
        str.setText("");
        count.setText("");
        favorite.setImageDrawable(null);
        // Dropping the listener matters on reuse. A handler left from an earlier row would
        // otherwise open that row's shop from a blank slot.
        favorite.setOnClickListener(null);
    }

    /**
     * Holds the child views of the four-slot layout. They are found once at inflation and taken
     * back from the view tag on reuse, and getView uses this holder only for TYPE_ONE rows.
     */
    class viewHolder1 {
        TextView tj_title;
        Button tj_serch_all;
        ImageView adapter_img, adapter_img1, adapter_img2, adapter_img3, tj_favorite, tj_favorite1, tj_favorite2, tj_favorite3;
        TextView adapter_str, adapter_str1, adapter_str2, adapter_str3, tj_count, tj_count1, tj_count2, tj_count3;
        LinearLayout linearLayout1, linearLayout2, linearLayout3;
    }

    /**
     * Holds the child views of the last-row layout: the same sixteen upper-slot fields as
     * viewHolder1, a title and button under separate ids, the lower container and slots 5 to 8.
     */
    class viewHolder2 {
        TextView tj_title2;
        Button tj_serch_all2;
        ImageView adapter_img, adapter_img1, adapter_img2, adapter_img3, tj_favorite, tj_favorite1, tj_favorite2, tj_favorite3;
        TextView adapter_str, adapter_str1, adapter_str2, adapter_str3, tj_count, tj_count1, tj_count2, tj_count3;
        LinearLayout linearLayout1, linearLayout2, linearLayout3;
        LinearLayout bottom_four;
        ImageView adapter_img5, adapter_img6, adapter_img7, adapter_img8, tj_favorite5, tj_favorite6, tj_favorite7, tj_favorite8;
        TextView adapter_str5, adapter_str6, adapter_str7, adapter_str8, tj_count5, tj_count6, tj_count7, tj_count8;
    }
}
