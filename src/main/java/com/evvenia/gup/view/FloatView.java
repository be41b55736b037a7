/*
 * Shows a draggable logo in its own overlay window, with a three-item menu beside it. init sets
 * the window parameters, inflates the layout through createView, attaches this view to the
 * WindowManager and starts hidden; show(), hide() and destroy() manage it afterwards. onTouch
 * moves the window by rewriting mWmParams during a drag, then on release snaps it to the left or
 * right edge, records mIsRight, reorders the menu through refreshFloatMenu and queues a half-hide
 * on mTimerHandler. The root click opens or closes the menu only when that gesture set no
 * mDragging.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * 悬浮球
 */

public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * LayoutParams
     **/
    private WindowManager.LayoutParams mWmParams;

    /**
     * WindowManager
     **/
    private WindowManager mWindowManager;

    /**
     * 起始触摸点的位置
     **/
    private float mTouchStartX;
    /**
     * Together with mTouchStartX, holds getX/getY from ACTION_DOWN, measured from this view's
     * top-left and not the screen; ACTION_MOVE subtracts them from the raw coordinates so the
     * grabbed point stays under the finger, and release resets both to 0.
     */
    private float mTouchStartY;
    /**
     * 当前是否正在被拖动
     */
    private boolean mDragging;

    /**
     * Kept for resource lookups and for getDimensId; the exit item casts it to Activity, so that
     * click assumes an Activity context.
     */
    private Context mContext;
    /**
     * Containers of the three menu items; refreshFloatMenu rewrites their RelativeLayout rules so
     * their order mirrors when the logo docks on the other side.
     */
    private LinearLayout evvenia_gup_float_person;
    private LinearLayout evvenia_gup_float_forum;
    private LinearLayout evvenia_gup_float_exit;

    /**
     * Its visibility is the menu's open state: clicks toggle it, drags and item clicks set it
     * GONE, and the half-hide message skips while it is VISIBLE.
     */
    private RelativeLayout mLlFloatMenu;
    /**
     * Touch events set its status back to 0; the half-hide message sets it to 1 or 2.
     */
    private DotImageView mFlFloatLogo;

    /**
     * Filled with SDK-language strings in createView, again each time the menu opens, and in
     * show().
     */
    private TextView evvenia_gup_id_tv_float_person;
    private TextView evvenia_gup_id_tv_float_forum;
    private TextView evvenia_gup_id_tv_float_exit;

    /**
     * 悬浮图是固定在屏幕的左侧还是右侧
     **/
    private boolean mIsRight;
    /**
     * 屏幕宽度
     **/
    private int mScreenWidth;
    /**
     * 屏幕高度
     **/
    private int mScreenHeight;

    /**
     * Root container whose background switches between the shape drawable while touched and a
     * transparent color once half-hidden.
     */
    private FrameLayout evvenia_gup_id_ll_root;

    /**
     * 轻触客户端时，悬浮菜单的隐藏"开关"都被关闭
     **/
    private boolean mFloatMenuIsHide;

    /**
     * Values for Message.what handled in mTimerHandler; the half-hide code is queued by show() and
     * by each touch release, HIDE_HALF_DELAY_MS after it.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100; // 超时消息
    private final int HANDLER_TYPE_HALF_HIDE_LOGO = 101; // 超时消息
    private static final int HIDE_HALF_DELAY_MS = 5000;

    /**
     * Any exception from init, such as the WindowManager refusing the overlay window, is caught
     * and logged here, so a constructed FloatView may not be attached to any window.
     */
    public FloatView(Context context) {
        super(context);
        try {
            this.init(context);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("giant","悬浮框初始化失败，请查看权限是否开启");
        }

    }

    /**
     * 初始化
     **/
    private void init(Context context) {

        // Set first because createView calls getDimensId, which reads mContext rather than the
        // passed context.
        this.mContext = context;
        // 获取WindowManager
        this.mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size at creation; the width is the threshold for edge snapping on release, where
        // x at or past half of it docks right.
        this.mWindowManager.getDefaultDisplay().getMetrics(dm);
        this.mScreenWidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;

        // 设置LayoutParams(全局变量）相关参数
        this.mWmParams = new WindowManager.LayoutParams();
        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY; older systems use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置图片格式
        this.mWmParams.format = PixelFormat.RGBA_8888;

        // 设置Window flag
        this.mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不会获得焦点
        // 设置悬浮窗的Gravity
        this.mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Overwrites the height read from the metrics above; in this method only the starting y
        // uses it.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // 设置悬浮窗的起始坐标
        this.mWmParams.x = 0;
        // Gravity is top-left, so x and y are offsets from the screen's top-left corner: on a
        // 1920-pixel-tall screen the window starts at the left edge with its top at 960.
        this.mWmParams.y = this.mScreenHeight / 2;

        // 设置悬浮窗的宽高
        this.mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT lets the window grow and shrink as the menu changes between VISIBLE and
        // GONE.
        this.mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 视图的添加
        this.addView(this.createView(context));
        // 用总的布局添加这个视图至WindowManager
        this.mWindowManager.addView(this, mWmParams);

        // The window is attached but GONE; nothing appears until show(), which also starts the
        // half-hide timer.
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 获取屏幕新的宽高
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Old position is read before the switch; both orientation branches do the same: a
        // right-docked window moves to the new width, e.g. 1080 becomes 2340 after rotating, a
        // left-docked one keeps x, and y is kept. Any other orientation value leaves mWmParams as
        // it was, but the layout update below still runs.
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) { // 在屏幕右边
                    // 仍保持在右边
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) { // 在屏幕右边
                    // 仍保持在右边
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Scales x by reqWidth/width and y by reqHeight/height, and returns a new bitmap. For a square
     * source and a square target, e.g. 120px to 180px, both factors are 1.5 and the result is
     * 180x180.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        float scaleY = (float) reqHeight / height;
        float scaleX = (float) reqWidth / width;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY); //长和宽放大缩小的比例
        // filter=true smooths the scaled pixels; the source bitmap is left as is and the caller
        // does not recycle it.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }
    /**
     * 布局的填充
     **/
    private View createView(Context context) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // FloatView adds the result as its only child.
        View rootFloatView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "evvenia_gup_layout_floatview"),
                null);
        // Ids are resolved by name at run time; a missing id gives null and the setText calls
        // below throw, which the constructor catches.
        evvenia_gup_id_tv_float_person = rootFloatView.findViewById(ResourceUtil.getId(context,
                "evvenia_gup_id_tv_float_person"));
        evvenia_gup_id_tv_float_forum = rootFloatView.findViewById(ResourceUtil.getId(context,
                "evvenia_gup_id_tv_float_forum"));
        evvenia_gup_id_tv_float_exit = rootFloatView.findViewById(ResourceUtil.getId(context,
                "evvenia_gup_id_tv_float_exit"));
        //多语言 个人中心、论坛、退出
        evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(
                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
        // Text comes from IZTLibBase's context with the SDK language setting rather than the
        // passed context; the same three calls repeat when the menu opens and in show(), so a
        // language change is picked up then.
        evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(
                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
        evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(
                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));

        evvenia_gup_id_ll_root = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_root"));
        mFlFloatLogo = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_float_view"));


        int dimen30 = (int) context.getResources().getDimension( getDimensId( "evvenia_gup_dimen_30"));
        Log.e("giant","---------" + dimen30);
        // The logo bitmap is the decoded drawable stretched by scaleBitmap to a square of
        // DipUtils.dip2px(60) pixels on each side.
        mFlFloatLogo.setBitmap(scaleBitmap(BitmapFactory.decodeResource(getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_circle_fab")),
                DipUtils.dip2px(60,context),DipUtils.dip2px(60,context)));

        mLlFloatMenu = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_menu"));

        // Every menu item hides the menu first, whether or not the user is logged in.
        evvenia_gup_float_person = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_person"));
        evvenia_gup_float_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    // Stays empty if reading the stored uid or querying the auth code throws, and
                    // the web view is still opened with it.
                    String authCode = "";
                    try {
                        String uid = ZTSharedPrefs.getString(getContext(),
                                GiantConsts.UserInfo.GIANT_USER_UID);

                        authCode = DBManager.getInstance(getContext()).queryAuthCode(uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GLog.e("giant", "doUserCenter异常 : " + e.toString());
                    }
                    // Opens the web view with an empty url, type 0 and the auth code; the cast
                    // requires this view's context to be an Activity.
                    GiantUtil.gotoWebviewAc((Activity) getContext()
                            , ""/*url*/
                            , 0/*type*/
                            , authCode, GiantInvocation.UI);
                } else {
                    Log.i("giant", "请先登录");
                }
                GLog.d("悬浮球-个人");
            }
        });

        evvenia_gup_float_forum = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_forum"));
        evvenia_gup_float_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    // When logged in, the forum item calls funLogin with null; when logged out it
                    // only logs.
                    IZTLibBase.getInstance().funLogin(null);
                }
                else{
                    Log.i("giant", "请先登录");
                }
                GLog.d("悬浮球-社区");
            }
        });

        evvenia_gup_float_exit = rootFloatView.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_exit"));
        evvenia_gup_float_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);

                // Logged in, it switches user and catches any Throwable so the click still
                // finishes; logged out, it shows a short toast through mContext cast to Activity.
                if (IZTLibBase.getInstance().isLogined()) {
                    try {
                        //sdk_切换用户
                        GiantSdkApi.getInstance().actionSwitch();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    if (ZTGiantTools.isOverseas()){
                        Log.i(IZTLibBase.TAG,"onClick: floatview");
                    }

                    GLog.d("悬浮球-退出");
                } else {
                    ZTGiantCommonUtils.ZTToast.showShort((Activity) mContext, "请先登录");
                }
            }
        });
        // The touch listener sees each event first and returns false, so the click listener still
        // fires after ACTION_UP; mDragging from the same gesture decides whether the release counts
        // as a click.
        rootFloatView.setOnTouchListener(this);
        // Toggles the menu only when the gesture that ended was not a drag; the labels are
        // refreshed before the menu turns visible.
        rootFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDragging) { // 只有点击事件，才能触发
                    if (mLlFloatMenu.getVisibility() == VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {
                        //多语言 个人中心、论坛、退出
                        evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(
                                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
                        evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(
                                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
                        evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(
                                IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Screen coordinates, cut to int, used only to place the window while dragging.
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();

        switch (motionEvent.getAction()) {
            // Restores the full background and logo status 0, undoing any half-hide, and clears
            // mDragging for the new gesture.
            case MotionEvent.ACTION_DOWN:
                evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"evvenia_gup_float_shape_bg"));
                mFlFloatLogo.setStatus(0);
               // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = motionEvent.getX();
                mTouchStartY = motionEvent.getY();
                mWindowManager.updateViewLayout(this, mWmParams);
                mDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // A half-hide queued by an earlier release is not cancelled on ACTION_DOWN and can
                // fire mid-gesture, so a move restores the full background and status 0 again.
                if(mFlFloatLogo.getStatus() !=0){
                    evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"evvenia_gup_float_shape_bg"));
                    mFlFloatLogo.setStatus(0);
                }

               // 获取相对View的坐标，即以此View左上角为原点
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                // 手指移动的时候更新小悬浮窗的位置
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true;
                    // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);

                    // 拖动时，隐藏菜单
                    mLlFloatMenu.setVisibility(GONE);
                }

                break;

            case MotionEvent.ACTION_CANCEL: // 某些特殊情况下，这个状态发生，（如：窗口失去焦点）
            case MotionEvent.ACTION_UP: // 手指离开屏幕或者被惯性滑动抢去以后，会发生

                // On a 1080-pixel-wide screen, x of 540 or more snaps to 1080 and docks right;
                // anything smaller snaps to 0 and docks left.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth; // 移动到右侧
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0; // 移动到左侧
                }
                // 根据悬浮图标的位置调整菜单按钮的位置和图标
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(this, mWmParams);

                mTouchStartY = mTouchStartX = 0;
                // 一段时间无操作后贴边半隐藏
                mTimerHandler.removeCallbacksAndMessages(null);
                // Pending messages were cleared just before, so only one half-hide is queued,
                // counted from this release.
                mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_DELAY_MS);
                break;
        }

        return false; // 此处必须返回false，否则OnClickListener获取不到监听
    }

    // 移除悬浮窗口
    private void removeFloatView() {
        // removeView throws when the view is not attached, e.g. when init's addView failed; that
        // exception is swallowed here.
        try {
            this.mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built without a Looper argument, so it uses the Looper of the thread running the field
     * initializer; FloatView must be created on a thread with a Looper. Field initializers run
     * before the constructor body, so the handler already exists when init calls hide().
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Acts only while mFloatMenuIsHide is true: it resets the flag, re-applies the layout
            // and closes the menu.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mFloatMenuIsHide) {
                    mFloatMenuIsHide = false; // 还原开关
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            } else if (msg.what == HANDLER_TYPE_HALF_HIDE_LOGO) {
                //mLlFloatMenu.getVisibility() == VISIBLE 说明用户点击了，不用半隐藏
                if (mLlFloatMenu.getVisibility() != VISIBLE) {
                    // Half-hide: the background turns transparent and the logo status becomes 2
                    // when docked right.
                    evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getColorId(mContext, "evvenia_gup_color_transparent"));
                    if(mIsRight){
                        mFlFloatLogo.setStatus(2);
                    }else{
                        // Left-docked gets status 1 only when x is below half the width, which
                        // holds after a release snapped x to 0.
                        if(mWmParams.x < mScreenWidth / 2){
                            mFlFloatLogo.setStatus(1);
                        }
                    }
                    // 根据悬浮图标的位置调整菜单按钮的位置和图标
                    refreshFloatMenu(mIsRight);
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // leaves that empty.
            return false;
        }
    });

    /*
     *显示浮动按钮
     */
    public void show() {
        // Acts only when not already visible, so repeated show() calls do not queue extra
        // half-hide messages.
        if (getVisibility() != VISIBLE) {
            //多语言 个人中心、论坛、退出
            evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(
                    IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
            evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(
                    IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
            evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(
                    IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));
            setVisibility(VISIBLE);
            mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_DELAY_MS);
        }
    }
    /**
     * 隐藏浮动按钮
     */
    public void hide() {
        // show() queues the half-hide again
        mTimerHandler.removeMessages(HANDLER_TYPE_HALF_HIDE_LOGO);
        // GONE keeps the window attached; only destroy() removes it from the WindowManager.
        setVisibility(GONE);
    }

    /**
     * 获取 dimen 资源 id
     */
    private int getDimensId(String name) {
        // getIdentifier returns 0 when no dimen has that name, and getDimension(0) then throws
        // Resources.NotFoundException.
        return this.mContext.getResources().getIdentifier(name, "dimen", this.mContext.getPackageName());
    }

    // 根据悬浮图标的位置调整菜单按钮的位置和图标
    private void refreshFloatMenu(boolean isRight) {
        int wh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (int) mContext.getResources().getDimension(
                        getDimensId( "evvenia_gup_dimen_60")),
                this.mContext.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (int) mContext.getResources().getDimension(
                        getDimensId( "evvenia_gup_dimen_20")),
                this.mContext.getResources().getDisplayMetrics());
        // Docked right, the logo gravity is RIGHT and the items read exit, forum, person from left
        // to right, so person sits next to the logo; docked left, the order is person, forum,
        // exit.
        if (isRight) {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            paramsFlFloat.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            p.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            // removeRule needs API 17; each side removes the rule the other side added, so every
            // item keeps just one horizontal rule after repeated switches.
            p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_person.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            // addRule with RIGHT_OF replaces the earlier anchor, so forum only needs its anchor
            // changed and no removeRule.
            p.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_exit"));
            evvenia_gup_float_forum.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_exit.setLayoutParams(p);
        } else {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            paramsFlFloat.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_person.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            p.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_person"));
            evvenia_gup_float_forum.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            p.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_exit.setLayoutParams(p);
        }
    }
    /**
     * After destroy() the window is detached; a later show() only changes visibility and does not
     * put it back on screen.
     */
    public void destroy() {
        hide();
        removeFloatView();
        try {
            // Clears every queued message, including the half-hide one, since updateViewLayout on
            // a removed view would throw.
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }
}
