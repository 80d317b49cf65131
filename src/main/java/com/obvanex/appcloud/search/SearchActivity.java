/*
 * Search screen with a keyword box, a grid of up to four past queries and a tabbed pager of
 * results. The intent extra "searchDate" is JSON giving each tab's name and base URL, held in the
 * static titles and urls, plus a postUrl. Each search builds one SearchResultFragment per tab,
 * with the encoded keyword appended to that tab's URL. replaceFragments swaps those fragments into
 * the pager and requests postUrl with the keyword, and the returned status selects the tab through
 * uiHandler. The radio-button tab bar and the pager follow each other through listeners, and
 * history is read from preference keys "0" to "3" on create and written back on destroy.
 */
package com.obvanex.appcloud.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp3739.R;
import com.obvanex.appcloud.http.HttpCallbacks;
import com.obvanex.appcloud.http.HttpTask;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppcloudActivity {

    private RelativeLayout searchRoot;

    SyncHorizontalScrollView navScroll;
    private RelativeLayout navLayout;
    RadioGroup navGroup;
    LinearLayout historyLayout, resultLayout;
    EditText searchEdit;
    ImageButton clearButton;
    private ImageView navLeftArrow;
    private ImageView navRightArrow;
    ViewPager viewPager;

    private LayoutInflater inflater;
    Context context;
    private String postUrl = "";
    /**
     * Filled by parseSearchData and read by setupNavTabs and createFragments; index i is tab i.
     */
    public static String[] titles;
    public static String[] urls;
    
    /**
	 * 屏幕一屏幕中显示的tab的个数
	 */
	private static final int SCREEN_SHOW_TAB_COUNT = 5;
	/**
	 * Screen width divided by five, or by the tab count when there are five or fewer tabs: 1080 px
	 * gives 360 px per tab with 3 tabs and 216 px with 8.
	 */
	private int tabWidth;
    
    String logTag = "temp";
    private ArrayList<Fragment> fragments;

    private LinearLayout rightSearchLayout;
    private TextView clearHistoryButton;

    ResultPagerAdapter pagerAdapter;
    HistoryAdapter historyAdapter;

    private GridView historyGrid;

    /**
     * Oldest query first, kept to four entries by dropping index 0 after an add.
     */
    List<String> historyList = new ArrayList<String>();
    
    public String unusedKeyword = "";
    
    /**
     * Appended to every tab URL and to postUrl when fragments are rebuilt; empty for the first
     * set.
     */
    public String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the result pages are built anew below, so saved ones are not restored over them
        super.onCreate(null);
        setContentView(R.layout.activity_main_search_new);
        context = this;

        // The titles and urls arrays must be parsed before the tab sizing and tab setup below read
        // them.
        String searchDate = getIntent().getExtras().getString("searchDate");

        Log.i(logTag, "search  setAttribute==" + searchDate);

        parseSearchData(searchDate);

        searchRoot = (RelativeLayout) findViewById(R.id.relativeLayout_search);
        clearButton = (ImageButton) findViewById(R.id.bt_clear);
        historyGrid = (GridView) findViewById(R.id.search_histroty);
        clearHistoryButton = (TextView) findViewById(R.id.clear_h);
        rightSearchLayout = (LinearLayout) findViewById(R.id.right_search);
        searchEdit = (EditText) findViewById(R.id.title_ed);
        historyLayout = (LinearLayout) findViewById(R.id.layout_histroty);
        resultLayout = (LinearLayout) findViewById(R.id.layout_result);
        navScroll = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        navGroup = (RadioGroup) findViewById(R.id.rg_nav_content);

        navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		navLeftArrow = (ImageView) findViewById(R.id.iv_nav_left);
		navRightArrow = (ImageView) findViewById(R.id.iv_nav_right);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(logTag, actionId + "," + event);
                // IME actions arrive with a null event, so both the search action and a hardware
                // Enter key are handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String original = searchEdit.getText().toString();
                    // Blank input hides the clear button and consumes the key without searching.
                    if(original.trim().equals("")){
                    	clearButton.setVisibility(View.GONE);
                        return true;
                    }
                    // Round-trips through URL encoding to turn each newline, encoded as %0A, into
                    // three spaces: "a\nb" becomes "a   b".
                    original = URLEncoder.encode(original);
                    original = original.replace("%0A", "   ");
                    original = URLDecoder.decode(original);
                    if(original.trim().equals("")){
                    	Toast.makeText(context, "请输入内容", 1500).show();
                    }else {
                    	keyword = original;
                        pagerAdapter.replaceFragments(createFragments());
					}
                     // Stores the raw box text, not the converted keyword, and also adds it on the
                     // toast branch.
                     historyList.add(searchEdit.getText().toString());
                      
                    // Keeps four entries: adding e to [a, b, c, d] leaves [b, c, d, e].
                    if (historyList.size() > 4) {
                    	historyList.remove(0);
                    }
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchEdit.requestFocusFromTouch();
                    clearButton.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    
                    InputMethodManager imm = (InputMethodManager)
                    		getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); 
                    
                    return true;
                }
                return false;
            }
        });

        // Search button: like the editor action, but it keeps newlines, toasts on blank input and
        // adds nothing to history in that case.
        rightSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);

                String original = searchEdit.getText().toString();
                if(original.trim().equals("")){
                	Toast.makeText(context, "输入内容为空", Toast.LENGTH_SHORT).show();
                	return;
                }else {
                	keyword = original;
				}
                pagerAdapter.replaceFragments(createFragments());
                
                historyList.add(original);

                if (historyList.size() > 4) {
                	historyList.remove(0);
                }

                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.requestFocusFromTouch();

                clearButton.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);

            }
        });

        // Blanks all four preference keys so the load in onCreate skips them; onDestroy then
        // writes only the remaining entries.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyList.clear();
                SharedPreferences sp = getSharedPreferences("search_histroty", Context.MODE_PRIVATE);
                for (int i = 0; i < 4; i++) {
                    sp.edit().putString(i + "", "").commit();
                }
                historyAdapter.notifyDataSetChanged();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });


        //init navscroll, viewPager

        DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With zero tabs the division throws and is caught, which leaves tabWidth at 0.
		try {
			if(titles.length > SCREEN_SHOW_TAB_COUNT) {
			    tabWidth = dm.widthPixels/SCREEN_SHOW_TAB_COUNT;
			}else {
				//防止可能小于SCREEN_SHOW_TAB_COUNT个
				tabWidth = dm.widthPixels/titles.length;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		navScroll.bindNavViews(navLayout,navLeftArrow,navRightArrow,this);
		
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after inflater and tabWidth are set, since each tab is inflated at that width.
        setupNavTabs();

        // The first set of fragments is built with the empty keyword.
        fragments = createFragments();
        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                if (navGroup != null && navGroup.getChildCount() > position) {
                    navGroup.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Child index and checked id coincide because setupNavTabs gives each button its
                // index as id.
                final View checkView = navGroup.getChildAt(checkedId);
                if (checkView != null) {
                    viewPager.setCurrentItem(checkedId);
                    // 让选中的view滚动到合适位置
                    
                		int dx = checkedId > 1 ? navGroup.getChildAt(checkedId).getLeft() : 0;
                		int dx2 = dx - (navGroup.getChildCount() > 2 ? navGroup.getChildAt(2).getLeft() : 0);
                		navScroll.smoothScrollTo(dx2, 0);
                }
            }
        });

        // Empty strings mark unused or cleared slots and are skipped.
        SharedPreferences sp = getSharedPreferences("search_histroty", Context.MODE_PRIVATE);
        
        String history0 = sp.getString("0", "");
        String history1 = sp.getString("1", "");
        String history2 = sp.getString("2", "");
        String history3 = sp.getString("3", "");

        if (!history0.equals("")) {
        	historyList.add(history0);
        }
        if (!history1.equals("")) {
        	historyList.add(history1);
        }
        if (!history2.equals("")) {
        	historyList.add(history2);
        }
        if (!history3.equals("")) {
        	historyList.add(history3);
        }

        historyAdapter = new HistoryAdapter(historyList);

        historyGrid.setAdapter(historyAdapter);
        // Re-runs the search with the tapped query without adding it to history again.
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                historyLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                keyword = historyList.get(position);
                searchEdit.setText(keyword);

                pagerAdapter.replaceFragments(createFragments());
            }
        });

    }
    
    
    /**
     * Arrays are sized from "sum", and the entries of "searchData" fill them from index 0. On a
     * JSONException, postUrl and the arrays keep whatever was set before the failure.
     */
    private void parseSearchData(String searchData) {
        try {
            JSONObject jsonObj = new JSONObject(searchData);
            String sum = jsonObj.getString("sum");
            int num = Integer.parseInt(sum);
            jsonObj.getString("style");
            String dataString = jsonObj.getString("searchData");
            postUrl = jsonObj.getString("postUrl");

            titles = new String[num];
            urls = new String[num];
            JSONArray dataArray = new JSONArray(dataString);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject search = dataArray.getJSONObject(i);
                titles[i] = search.getString("name");
                urls[i] = search.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tab bar with one radio button per title, each with its index as id, and checks
     * the first.
     */
    private void setupNavTabs() {
        navGroup.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(titles[i]);
            if (i == 0) {
                rb.setChecked(true);
            }
            rb.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.FILL_PARENT));
            navGroup.addView(rb);
        }
    }

    @Override
    protected void onDestroy() {
        SharedPreferences sp = getSharedPreferences("search_histroty", Context.MODE_PRIVATE);
        for (int i = 0; i < historyList.size(); i++) {
            sp.edit().putString(i + "", historyList.get(i)).commit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(historyLayout.isShown()){ 
        		finish();
        	} else{
        		historyLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                historyAdapter.notifyDataSetChanged();

        	}
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new fragment per tab whose argument is the tab URL plus the encoded keyword, e.g.
     * "a b" gives "&keyword=a+b".
     */
    final ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fs = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++) {
            Fragment f = new SearchResultFragment(this);
            Bundle b = new Bundle();

            String url = urls[i]+"&keyword="+URLEncoder.encode(keyword);
            Log.i(logTag, "url=" + url);
            
            b.putString("search_arg", url);
            f.setArguments(b);
            fs.add(f);
        }
        
        return fs;
    }

    

    final class ResultPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragmentList;

        public ResultPagerAdapter(FragmentManager fm,
                                  ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragmentList = fragments;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop every page and ask getItem again, so new
         * fragments replace old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Old fragments are removed and the removal runs at once, so FragmentPagerAdapter cannot
         * find them by tag and reattach them in place of the new list.
         */
        public final void replaceFragments(ArrayList<Fragment> fragments) {
            if (fragmentList != null) {
                FragmentTransaction t = fragmentManager.beginTransaction();
                for (Fragment f : fragmentList) {
                    t.remove(f);
                }
                t.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragmentList = fragments;
            this.notifyDataSetChanged();
            String url = postUrl+"&keyword="+URLEncoder.encode(keyword);
            Log.i(logTag, "search show url =" + url);

            // The response's "status" is used as the tab index to show, and an unparsable response
            // shows tab 0.
            new HttpTask(context, new HttpCallbacks.ResultListener() {
                @Override
                public void onResult(Object result, Object what) {
                    Log.i(logTag, "result =" + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result.toString());
                        int rs = jsonObj.getInt("status");
                        uiHandler.sendEmptyMessage(rs);
                    } catch (JSONException e) {
                        uiHandler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                }
            }).request(new String[]{url});

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    /**
     * msg.what is a tab index; it checks that tab's button and moves the pager to the same page.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            (( RadioButton ) navGroup.getChildAt(msg.what)).setChecked( true );
            viewPager.setCurrentItem(msg.what);
        }

    };



    /**
     * Holds the same list object as historyList, so notifyDataSetChanged after a change shows it.
     */
    final class HistoryAdapter extends BaseAdapter {

        List<String> items;

        public HistoryAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made on each call; convertView is not reused.
            TextView result = new TextView(context);
            result.setSingleLine();
            result.setPadding(0, 10, 10, 10);
            result.setTextColor(Color.DKGRAY);
            result.setText(items.get(position));
            return result;
        }
    }
}
