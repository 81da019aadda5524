/*
 * Lists enterprises with a vote button on each row. Binding copies row values straight into the
 * views, showing likes as a total and filling RatingBars from numbers. A tap on a row's addLike
 * area starts a worker thread that posts a like request. The result comes back through handler,
 * which on status 1 adds one to that row's likes and refreshes the list, and otherwise shows the
 * server message in a dialog. The shared flag lets only one request run at a time across all rows.
 */
package com.daldanix.ecsh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

import java.util.List;
import java.util.Map;

public class EnterpriseAdapter extends MySimpleAdapter{
    /**
     * 0 before any vote, 1 while a request is in flight, 2 once its reply has been handled; it is
     * read and written in the click listener and in handleMessage, not on the worker thread.
     */
    int flag=0;
    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that builds the adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            try{
                // Set first, so votes are allowed again even when the update below throws and the
                // exception is swallowed.
                flag=2;
                if(msg.what==1){
                     // For example, likes "12" at row msg.arg1 becomes 13 and the list is
                     // refreshed to show it; msg.obj holds the server's info text.
                     mData.get(msg.arg1).put("likes",Integer.parseInt(mData.get(msg.arg1).get("likes").toString())+1);
                     EnterpriseAdapter.this.notifyDataSetChanged();
                     Toast.makeText(EnterpriseAdapter.this.context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                else{
                     // Any status other than 1 shows the server's message in a dialog and leaves
                     // likes unchanged.
                     AlertDialog.Builder dialog = new AlertDialog.Builder(EnterpriseAdapter.this.context);
                     dialog.setMessage(msg.obj.toString());
                     dialog.setNegativeButton("确定", null);
                     dialog.show();
                }
            }catch(Exception e){
            }
        }
    };
    @SuppressWarnings("unchecked")
    public EnterpriseAdapter(Context context, List<? extends Map<String, Object>> data,
            int resource, String[] from, int[] to,String... param) {
          super(context, data, resource, from, to,param);
    }
    
    @Override
    protected void bindView(final int position, View view) {
        final Map<String, Object> dataSet = mData.get(position);
        if(dataSet!=null){
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.addLike);
                // A tap while flag is 1 only shows a sending notice; otherwise flag is set to
                // block further taps until handleMessage runs.
                layout.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view){
                           if(flag==1){
                               Toast.makeText(EnterpriseAdapter.this.context, "数据发送中..", Toast.LENGTH_LONG).show();
                           }
                           else{
                               flag=1;
                               // The request runs off the calling thread and reports back through
                               // handler with the row position.
                               Thread thread = new Thread(new EnterpriseRunnable(position));
                               thread.start();
                           }
                       }
               });
                SimpleAdapter.ViewBinder binder = mViewBinder;

                final View[] holder = (View[]) view.getTag();
                
                final String[] from=mFrom;
                final int[] to =mTo;
                final int count = to.length;

                for (int i = 0; i < count; i++) {
                    final View v = holder[i];
                    if (v != null) {
                        // Unlike CityAdapter, values are taken directly from the row map, with no
                        // JSON parsing.
                        final Object data = dataSet.get(from[i]);
                        String text = data == null ? "" : data.toString();
                        boolean bound = false;
                        if (binder != null) {
                            bound = binder.setViewValue(v, data, text);
                        }
                        if (!bound) {
                            if (v instanceof Checkable) {
                                if (data instanceof Boolean) {
                                    ((Checkable) v).setChecked((Boolean) data);
                                } else {
                                    throw new IllegalStateException(v.getClass().getName() +
                                            " should be bound to a Boolean, not a " + data.getClass());
                                }
                            } else if (v instanceof TextView) {
                                // likes gets a total-votes prefix, so 12 is shown as "总票数：12".
                                if(from[i].equals("likes")){
                                    text="总票数："+text;
                                }
                                setViewText((TextView) v, text);
                            } else if (v instanceof ImageView) {
                                if (data instanceof Integer) {
                                    setViewImage((ImageView) v , (Integer) data);
                                } else {
                                        // URLs already containing "!" are left as they are; others
                                        // get imgSize appended.
                                        if(text.indexOf("!")<0){
                                                text+=imgSize;
                                            }
                                        Log.e("ecshdata","图片地址："+text);
                                       mImageLoader.DisplayImage(text,(ImageView) v, false);
                                    }
                            }
                            else if (v instanceof RatingBar) {
                                ((RatingBar) v).setRating(Float.parseFloat(text));
                            } else {
                                throw new IllegalStateException(v.getClass().getName() + " is not a " +
                                        " view that can be bounds by this SimpleAdapter");
                            }
                        }
                    }
                }
        }
    }
    /**
     * Runs a single like request on a worker thread and hands the outcome to handler.
     */
    class EnterpriseRunnable implements Runnable{
        private String id;
        private int position;
        public EnterpriseRunnable(String id){
            this.id=id;
        }
        /**
         * bindView uses this constructor; run reads the row id at this position when it executes.
         */
        public EnterpriseRunnable(int position){
             this.position=position;
        }
        @Override
        public void run(){
            Model model = new Model(EnterpriseAdapter.this.context,true);
            // Posts m=Enterprise, a=like, the row's id and this device's id; the status and info
            // are read right after select returns, still on the worker thread.
            model.select(new PostData()
           .add("m", "Enterprise")
           .add("a", "like")
           .add("id", EnterpriseAdapter.this.mData.get(position).get("id").toString())
           .add("device_id", Common.getOpenUDID(EnterpriseAdapter.this.context))
            );
            Message msg = new Message();
            // what carries the status that handleMessage tests against 1, arg1 the row to update
            // and obj the text to show.
            msg.what = model.getStatus();
            msg.arg1 = position;
            msg.obj = model.getInfo();
            EnterpriseAdapter.this.handler.sendMessage(msg);
        }
    }

}
