/*
 * A fragment that shows a fixed local list of six rows, each pairing an image resource, a title
 * and a longer text drawn from three parallel arrays by position. onCreateView inflates the layout
 * and keeps it in a field, and initview then finds the ListView inside that stored view and
 * attaches the inner adapter, so initview has to run after the inflate. The adapter reads the
 * fragment's arrays directly, so nothing is copied or fetched from elsewhere.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.dingdan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

public class dingdan_all extends Fragment {

    private View view;
    private ListView lv_all;
    /**
     * img, tit and content are parallel: the adapter indexes all three with the same position, and
     * its row count comes from tit alone, so all three must keep the same length (six each today)
     * or getView throws ArrayIndexOutOfBoundsException.
     */
    int[] img={R.mipmap.demo_1,R.mipmap.demo_2,
            R.mipmap.demo_3, R.mipmap.demo_1,R.mipmap.demo_2,
            R.mipmap.demo_3};
    String[] tit={"诚本家","阿迪达斯","耐克","李宁","森马","呵呵"};
    String[] content={"\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6\u8bda\u672c\u5bb6",
            "\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af\u963f\u8fea\u8fbe\u65af",
            "\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b\u8010\u514b",
            "\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81\u674e\u5b81",
    "\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c\u68ee\u9a6c",
    "\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; the result is kept in a field because initview looks up the list
        // through it.
        view= inflater.inflate(R.layout.activity_dingdan_all, container, false);
        initview();
        Log.i("加载dingdan_all", "---------------------------------------------------");
        return view;
    }

    private void initview() {
        // view must already hold the inflated layout here, which is why onCreateView calls this
        // only after inflating.
        lv_all=(ListView)view.findViewById(R.id.listview_all);
        Myadapter adapter=new Myadapter();
        lv_all.setAdapter(adapter);

    }



    /**
     * Inner class, so it can read the enclosing fragment's arrays and getActivity() without being
     * handed them.
     */
    public class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The title array sets the count; with six titles the list asks for positions 0 to 5.
            return tit.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than row data; getItemId likewise uses the
            // position as the id.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView iv_img;
            TextView tv_tit, tv_content;
            if (convertView == null) {
                // A row is inflated only when the list has no recycled one to hand over; otherwise
                // the passed row is reused as is.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_alldingdan, null);
            }
            // Bind on every call so recycled rows show the current item
            iv_img = (ImageView) convertView.findViewById(R.id.image_01);
            tv_tit = (TextView) convertView.findViewById(R.id.text_tit);
            tv_content = (TextView) convertView.findViewById(R.id.text_content);
            // For example, position 3 shows img[3], which is demo_1 again because the images
            // repeat every three entries, with tit[3] and content[3].
            iv_img.setImageResource(img[position]);
            tv_tit.setText(tit[position]);
            tv_content.setText(content[position]);
            return convertView;
        }
    }
}
