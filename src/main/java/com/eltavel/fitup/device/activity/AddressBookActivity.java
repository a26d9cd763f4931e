/*
 * Lets the user pick phone contacts, keeps the picked list in preferences as Gson JSON, and pushes
 * that list to a connected device through UkOptManager. Picking starts with a READ_CONTACTS check.
 * QueryContractThread then reads and dedupes the phone's contacts, and MyHandler message 1 opens
 * AddressBookSelectActivity, whose result replaces selectedList. Syncing is a chain of MyHandler
 * messages: first a header carrying the list length, then one contact per device reply of 2, with
 * a 15-second timeout that fails the run unless completion cancels it first. Each reorder and each
 * completed delete rewrites the stored JSON, and while isSendBook is 1 both the back button and
 * the Back key are blocked.
 */
package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.acmenxd.recyclerview.adapter.SimpleAdapter;
import com.acmenxd.recyclerview.adapter.SimpleSwipeMenuAdapter;
import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.ItemDragCallback;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.acmenxd.recyclerview.listener.RecyclerItemListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.device.model.SendAddressBook;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.AddressBookToDeviceListener;
import com.eltavel.fitup.setup.adapter.AddressBookAdapter1;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.ConfirmDialog;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.ProgressButton;
import com.wind.me.xskinloader.SkinManager;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * selectedList drives three things at once: the on-screen rows, the JSON stored through SpUtil and
 * the sync order. Any code that changes it here also persists it, refreshes the adapter and, when
 * the size may change, calls changeAddButton.
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "AddressBookActivity";
    private ImageButton ib_back, ib_add_book;
    private SwipeRecyclerView rcy_address_book;

    private AddressBookAdapter1 addressBookAdapter;

    private Button btn_add_addressBook;
    private RelativeLayout rl_add_addressBook, rl_content;

    /**
     * All contacts read from the phone after deduplication. They are handed to the selection
     * screen as its full choice list and rebuilt in place on every query.
     */
    private List<Contract> contracts;
    /**
     * Contacts chosen for the device, in display order. That order is also the order in which
     * contacts are sent, because the sync walks this list by index.
     */
    private List<Contract> selectedList;
    private ProgressButton btn_to_device;
    private MyHandler handler;
    /**
     * theme picks the color set (0, 1 or 2). isSendBook is 1 only between the sync click and its
     * success reset or timeout, and it gates both back navigation and the device-reply handling.
     * progress holds the percentage last shown on btn_to_device.
     */
    private int theme = 0, isSendBook = 0, progress = 0;
    /**
     * Each dialog field is set back to null when its dialog is dismissed, so the next show builds
     * a fresh dialog with fresh listeners.
     */
    private ConfirmDialog tipDialogPro;
    private ConfirmDialog2 tipDialog, tipDialogDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);

        // Order matters: initData needs the views found by initView, and addListener registers on
        // the adapter that initData creates.
        initView();
        initData();
        addListener();
    }


    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        ib_add_book = findViewById(R.id.ib_add_book);
        rcy_address_book = findViewById(R.id.rcy_address_book);
        btn_add_addressBook = findViewById(R.id.btn_add_addressBook);
        rl_add_addressBook = findViewById(R.id.rl_add_addressBook);
        rl_content = findViewById(R.id.rl_content);
        btn_to_device = findViewById(R.id.btn_to_device);
    }


    private void initData() {
        // Created on the main thread, so the post-query navigation and every queued sync step run
        // on the UI thread even when they were posted from the query thread or a device callback.
        handler = new MyHandler(this);
        selectedList = new ArrayList<>();
        theme = SpUtil.getSelectTheme(this);
        // The list saved on every change is restored here. An empty string leaves the fresh empty
        // ArrayList in place, so the page opens on the add placeholder.
        String contractStr = SpUtil.getContractToDis(this);
        Logger.d(this, tag, "contractStr=" + contractStr);
        if (!TextUtils.isEmpty(contractStr)) {
            Gson gson = new Gson();
            selectedList = gson.fromJson(contractStr, new TypeToken<List<Contract>>() {
            }.getType());
        }
        changeAddButton();
        rcy_address_book.setLayoutManager(new LinearLayoutManager(this));
        rcy_address_book.setItemAnimator(new DefaultItemAnimator());
        // Long-press drag reorders rows while swipe-to-dismiss stays off. Rows are removed only
        // through the right-side menu from menuCreator or the adapter's delete callback.
        rcy_address_book.setLongPressDragEnabled(true);
        rcy_address_book.setItemViewSwipeEnabled(false);

        // menuCreator, menuClickListener, changedListener and moveListener are field initializers.
        // They already exist when initData runs, because field initializers run before onCreate.
        rcy_address_book.setSwipeMenuCreator(menuCreator);
        rcy_address_book.setOnItemMenuClickListener(menuClickListener);
        rcy_address_book.setOnItemStateChangedListener(changedListener);
        rcy_address_book.setOnItemMoveListener(moveListener);
        addressBookAdapter = new AddressBookAdapter1(this, selectedList);
        rcy_address_book.setAdapter(addressBookAdapter);
        setProgressButtonColor();
    }

    //进度条颜色设置
    private void setProgressButtonColor() {
        // Idle colors for the sync button: button, progress and background get the same color.
        // Themes 0 and 1 use the same resources, theme 2 uses the dark ones, and any other value
        // leaves the colors unchanged. The theme is re-read from SpUtil on each call rather than
        // taken from the field.
        this.theme = SpUtil.getSelectTheme(this);
        Logger.d(this, tag, "theme=" + theme);
        if (theme == 0) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device));
        } else if (theme == 1) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device));
        } else if (theme == 2) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device_dark));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device_dark));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device_dark));
        }
    }

    //添加按钮切换
    private void changeAddButton() {
        // With an empty list only the add placeholder is visible. Otherwise the list and the sync
        // button show, so a sync can only be started when there is something to send.
        if (selectedList.size() > 0) {
            rl_add_addressBook.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
            btn_to_device.setVisibility(View.VISIBLE);
        } else {
            rl_add_addressBook.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            btn_to_device.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an alternative list setup from the acmenxd library: an adapter with a right-side
     * delete menu layout, and a drag callback that lifts the held row to translationZ 10 and drops
     * it back to 0 on release. Calling it replaces the adapter set in initData.
     */
    private void setRecyclerListener() {
        SimpleAdapter<Contract> simpleAdapter = new SimpleAdapter<Contract>(R.layout.view_address_book_item, selectedList) {
            @Override
            public void convert(ViewHolder holder, Contract contract, int position) {
                TextView textView = holder.getView(R.id.tv_abName);
                TextView textView2 = holder.getView(R.id.tv_abNumber);
                textView.setText(contract.getName());
                textView2.setText(contract.getPhone());
            }
        };

        OnSwipeMenuListener swipeMenuListener = new OnSwipeMenuListener() {
            @Override
            public int[] getRightMenuLayoutIds(int position) {
                // The pair is read as the menu layout followed by the id of the clickable view
                // inside it. onMenuItemClick matches that same id.
                int[] ids = {R.layout.view_address_book_item_menu, R.id.btn_delete};
                return ids;
            }

            @Override
            public boolean onMenuItemClick(int viewHolderPosition, int menuId, int position) {
                if (menuId == R.id.btn_delete) {
                    Logger.d(AddressBookActivity.this, tag, "position=" + viewHolderPosition + "\tdirection=" + position);
                }
                return true;
            }

            @Override
            public int[] getLeftMenuLayoutIds(int position) {
                return null;
            }
        };
        SimpleSwipeMenuAdapter<Contract> swipeMenuAdapter = new SimpleSwipeMenuAdapter<Contract>(R.layout.view_address_book_item, selectedList, swipeMenuListener) {
            @Override
            public void convert(ViewHolder holder, Contract contract, int position) {
                TextView textView = holder.getView(R.id.tv_abName);
                TextView textView2 = holder.getView(R.id.tv_abNumber);
                textView.setText(contract.getName());
                textView2.setText(contract.getPhone());
            }
        };
        rcy_address_book.setAdapter(swipeMenuAdapter);

        new RecyclerItemListener(rcy_address_book).setItemDragCallback(new ItemDragCallback() {
            @Override
            public boolean onTransformData(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder targetHolder, int fromPostion, int oldPostion, int newPostion, int toPostion) {
                Logger.d(AddressBookActivity.this, tag, "onTransformData");
                return true;
            }

            @Override
            protected int getDragFlags() {
                Logger.d(AddressBookActivity.this, tag, "getDragFlags");
                return super.getDragFlags();
            }

            @Override
            public boolean onTransformCheck(RecyclerView.ViewHolder viewHolder, int position) {
                Logger.d(AddressBookActivity.this, tag, "onTransformCheck");
                return super.onTransformCheck(viewHolder, position);
            }

            @Override
            public boolean onTransformToCheck(RecyclerView.ViewHolder viewHolder, int position) {
                Logger.d(AddressBookActivity.this, tag, "onTransformToCheck");
                return super.onTransformToCheck(viewHolder, position);
            }

            @Override
            public void onSelectedStart(RecyclerView.ViewHolder oldHolder) {
                Logger.d(AddressBookActivity.this, tag, "onSelectedStart");
                oldHolder.itemView.setTranslationZ(10);
            }

            @Override
            public void onSelectedEnd(RecyclerView.ViewHolder oldHolder) {
                Logger.d(AddressBookActivity.this, tag, "onSelectedEnd");
                oldHolder.itemView.setTranslationZ(0);
            }
        });
    }


    /**
     * Sets up a plain ItemTouchHelper for long-press drag on rcy_address_book. Each move swaps the
     * two rows in selectedList and saves the new order at once.
     */
    private void onLongClick() {
        final ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                //返回 true 说明开启长按 item 拖拽功能
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                //返回 true 说明开启滑动 item 删除功能
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //根据不同的布局，设置item可以滑动的方向。
                //GridLayout 可向各个方向拖动
                //列表的话，只支持上下拖动，
                int supportDragDirection = 0;
                // Drag runs along the scroll axis and swipe across it. For the vertical
                // LinearLayoutManager set in initData, this gives drag UP|DOWN and swipe
                // LEFT|RIGHT.
                int supportSwipeDirection = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                    if (orientation != LinearLayoutManager.HORIZONTAL) {
                        //竖向滚动的 RecyclerView
                        supportDragDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        supportSwipeDirection = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        //横向滚动的 RecyclerView
                        supportDragDirection = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        supportSwipeDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                } else if (layoutManager instanceof GridLayoutManager) {
                    int orientation = ((GridLayoutManager) layoutManager).getOrientation();
                    if (orientation != LinearLayoutManager.HORIZONTAL) {
                        //竖向滚动的 RecyclerView
                        supportDragDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        supportSwipeDirection = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        //横向滚动的 RecyclerView
                        supportDragDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        supportSwipeDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                }
                // Lifts the row as soon as the helper asks for flags. clearView puts translationZ
                // back to 0 when the gesture ends.
                viewHolder.itemView.setTranslationZ(15);
                Logger.d(AddressBookActivity.this, tag, "getMovementFlags drag=" + supportDragDirection + "\tswip=" + supportSwipeDirection);
                return makeMovementFlags(supportDragDirection, supportSwipeDirection);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The adapter is told about the move before selectedList is swapped. Both use the
                // holders' current adapter positions, so rows and data end in the same order, and
                // the new order is saved right away.
                Logger.d(AddressBookActivity.this, tag, "onMove position=" + viewHolder.getAdapterPosition() + "\ttargetPosition=" + target.getAdapterPosition());
                //直接调用 Adapter 的 notifyItemMoved 来刷新界面
                addressBookAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(selectedList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Logger.d(AddressBookActivity.this, tag, "onSwiped position=" + viewHolder.getAdapterPosition() + "\tdirection=" + direction);
            }


            // During a swipe on a vertical list, alpha fades with the horizontal offset. For
            // example, a 400-pixel-wide row dragged 100 pixels gives 1 - 100/400 = 0.75. Other
            // action states keep the row's current alpha.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                //滑动过程中改变 item 的透明度
                //计算并设置透明度
                //dX、dY 移动的距离
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    float alpha = 1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                        if (orientation == LinearLayoutManager.HORIZONTAL) {
                            //横向滚动的 RecyclerView
                            alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                        } else if (orientation == LinearLayoutManager.VERTICAL) {
                            //竖向滚动的 RecyclerView
                            alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                        }
                    }
                    viewHolder.itemView.setAlpha(alpha);
                }
                Logger.d(AddressBookActivity.this, tag, "onChildDraw dx=" + dX + "\tdy=" + dY + "\tactionState=" + actionState + "\tisCurrentlyActive=" + isCurrentlyActive);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrent) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrent);
                Logger.d(AddressBookActivity.this, tag, "onChildDrawOver dx=" + dX + "\tdy=" + dY + "\tactionState=" + actionState + "\tisCurrent=" + isCurrent);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                Logger.d(AddressBookActivity.this, tag, "canDropOver");
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Logger.d(AddressBookActivity.this, tag, "clearView");
                viewHolder.itemView.setTranslationZ(0);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                Logger.d(AddressBookActivity.this, tag, "onSelectedChanged actionState=" + actionState + "\tscrollState=" + rcy_address_book.getScrollState());
                // Only drag tints the held row. clearView resets elevation but not this background
                // color.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundColor(Color.parseColor("#3F51B5"));
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rcy_address_book);

    }

    /**
     * The adapter's delete callback uses the same rule as the swipe menu. Removing one of several
     * contacts happens at once, while removing the last one goes through showDelDialog.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        btn_add_addressBook.setOnClickListener(this);
        ib_add_book.setOnClickListener(this);
        btn_to_device.setOnClickListener(this);
        addressBookAdapter.setListener(new AddressBookAdapter1.OnItemOptLister() {
            @Override
            public void onItemDelete(int position) {
                Logger.d(AddressBookActivity.this, tag, "position=" + position);
                if (null != selectedList && selectedList.size() > 0) {
                    // With one contact left, the list is refreshed without removing anything. The
                    // dialog then decides whether to clear only locally or also tell the device.
                    if (selectedList.size() == 1) {
                        addressBookAdapter.notifyDataSetChanged();
                        showDelDialog();
                    } else {
                        // Remove, persist, refresh and toggle in this order. The stored JSON and
                        // the screen both reflect the shorter list before the next gesture.
                        selectedList.remove(position);
                        SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
                        addressBookAdapter.notifyDataSetChanged();
                        changeAddButton();
                    }
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });

    }

    /**
     * Both add buttons share the contacts permission path. btn_to_device starts a sync, and
     * ib_back leaves only when no sync is running.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_addressBook:
            case R.id.ib_add_book:
                // On API 23 and above, a missing READ_CONTACTS grant first shows an explanation
                // dialog. The system request comes only after the user agrees there. Below 23, the
                // install-time grant lets the query start directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                        showTipDialog();
                    } else {
                        queryContract();
                    }
                } else {
                    queryContract();
                }
                break;
            case R.id.btn_to_device: //同步通讯录到设备
                // Starts a sync only with at least one contact. The button is disabled so a second
                // click cannot start a parallel run.
                if (selectedList.size() > 0) {
                    isSendBook = 1;
                    btn_to_device.setEnabled(false);
                    // Switches to the in-progress colors, then shows 0 percent before anything is
                    // sent.
                    updateBtnState();
                    updateProText(0);
                    SendAddressBook sendAddressBook = new SendAddressBook();
                    // Header message: send state 0 carries only the number of contacts. The
                    // listener registered for it ignores replies, because it only reacts when the
                    // sent state is 2.
                    sendAddressBook.setSendState(0);
                    sendAddressBook.setAddressLen(selectedList.size());
                    sendAddressBookToDevice(sendAddressBook);
                    // After 1 second, message 2 queues the first contact. Each further contact is
                    // driven by the device's replies.
                    handler.sendEmptyMessageDelayed(2, 1000);
                    // Overall timeout: if sendSuccessUpdate has not removed message 4 within 15
                    // seconds, sendFail cancels the remaining steps and resets the button.
                    handler.sendEmptyMessageDelayed(4, 15000);
                }
                break;
            case R.id.ib_back:
                // While a sync runs, the back button only shows a toast. onKeyDown applies the
                // same rule to the hardware Back key.
                if (isSendBook == 0) {
                    finish();
                } else if (isSendBook == 1) {
                    showInfoToast(getString(R.string.app_is_sync));
                }
                break;
        }
    }

    //发送通讯录到设备
    private void sendAddressBookToDevice(SendAddressBook addressBook) {
        // Sends one SendAddressBook through UkOptManager and registers a reply listener for it.
        // For contact messages, each reply of 2 schedules the next contact as message 3, or
        // schedules completion once all contacts are confirmed.
        UkOptManager.getInstance(AddressBookActivity.this).setAddressBookToDevice(addressBook, new AddressBookToDeviceListener() {
            @Override
            public void onDeviceRsp(int sendState) {
                Logger.d(AddressBookActivity.this, tag, "sendAddressBookToDevice state=" + sendState);
                // All three checks are needed. Only contact messages (state 2) advance, and
                // replies that arrive after sendFail or sendSuccessUpdate set isSendBook back to 0
                // are ignored.
                if (sendState == 2 && addressBook.getSendState() == 2 && isSendBook == 1) { //表示能接受通讯录
                    // Each device reply of 2 to a contact (not to the header, whose first contact
                    // message 2 sends) advances index by one and queues the contact at the new
                    // index. Once index reaches the list size the transfer is treated as complete.
                    index++;
                    // Each confirmed contact adds 10/size, cut to one decimal and times 10,
                    // percent. With 4 contacts, 10/4 = 2.5, giving 25, 50 and 75 for index 1 to 3,
                    // and then 100 when index reaches 4. With 200 contacts, 10/200 = 0.05 cuts to
                    // 0.0, so the text stays at 0 until the final 100.
                    float percent = 10f / selectedList.size();
                    BigDecimal bigDecimal = new BigDecimal(percent);
                    if (index < selectedList.size()) {
                        progress = (int)(bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue() * 10 * index);
                        updateProText(progress);
                        SendAddressBook sendAddressBook = new SendAddressBook();
                        sendAddressBook.setSendState(2);
                        sendAddressBook.setAddressName(selectedList.get(index).getName());
                        sendAddressBook.setAddressPhone(selectedList.get(index).getPhone());
                        Message message = new Message();
                        message.what = 3;
                        message.obj = sendAddressBook;
                        // The 500 ms delay spaces contact messages apart. The send itself then
                        // runs from MyHandler on the main thread.
                        handler.sendMessageDelayed(message, 500);
                    } else if (index >= selectedList.size()) {
                        // All contacts confirmed: show 100 percent now, and message 5 shows the
                        // finished text half a second later.
                        progress = 100;
                        updateProText(progress);
                        handler.sendEmptyMessageDelayed(5, 500);
                    }
                }
            }
        });
    }


    /**
     * Queues contact 0 as message 3. index is still 0 here, so the first device reply of 2 moves
     * on to contact 1.
     */
    private void startSendAddressBookData() {
        if (selectedList.size() > 0) {
            SendAddressBook sendAddressBook = new SendAddressBook();
            sendAddressBook.setSendState(2);
            sendAddressBook.setAddressName(selectedList.get(0).getName());
            sendAddressBook.setAddressPhone(selectedList.get(0).getPhone());
            Message message = new Message();
            message.what = 3;
            message.obj = sendAddressBook;
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Timeout path, reached through message 4. It cancels every pending step except the timeout
     * itself, which is the message being handled, and resets index to 0 so the next sync starts
     * from the first contact. Colors and text return to the idle state.
     */
    private void sendFail() {
        isSendBook = 0;
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(5);
        handler.removeMessages(6);
        index = 0;
        btn_to_device.setEnabled(true);
        showInfoToast(getResources().getString(R.string.app_address_book_to_device4));
        setProgressButtonColor();
        btn_to_device.setText(getResources().getString(R.string.app_address_book_to_device1));
        progress = 0;
        btn_to_device.setProgress(0);
        btn_to_device.reset();
    }

    /**
     * Shows the completed text with the final percentage. After one more second, message 6
     * restores the idle button.
     */
    private void sendSuccess() {
        String percent = getResources().getString(R.string.app_percent_pre) + progress + getResources().getString(R.string.app_percent_suf);
        btn_to_device.setText(getResources().getString(R.string.app_address_book_to_device3, percent));
        handler.sendEmptyMessageDelayed(6, 1000);
    }

    /**
     * Ends a successful run. It clears the sync flag and index, re-enables the button, and removes
     * the pending timeout so sendFail cannot fire afterwards.
     */
    private void sendSuccessUpdate() {
        isSendBook = 0;
        index = 0;
        btn_to_device.setEnabled(true);
        showSuccessToast(getResources().getString(R.string.app_address_book_to_device5));
        setProgressButtonColor();
        btn_to_device.setText(getResources().getString(R.string.app_address_book_to_device1));
        progress = 0;
        btn_to_device.setProgress(100);
        btn_to_device.reset();
        handler.removeMessages(4);
    }

    //设置按钮颜色状态
    private void updateBtnState() {
        // In-progress colors: button and background use the muted bg variant, while progress keeps
        // the stronger color, so the filled part stands out. Themes map the same way as in
        // setProgressButtonColor.
        this.theme = SpUtil.getSelectTheme(this);
        Logger.d(this, tag, "theme=" + theme);
        if (theme == 0) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device_bg));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device_bg));
        } else if (theme == 1) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device_bg));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device_bg));
        } else if (theme == 2) {
            btn_to_device.setButtonColor(getResources().getColor(R.color.address_to_device_dark_bg));
            btn_to_device.setProgressColor(getResources().getColor(R.color.address_to_device_dark));
            btn_to_device.setBgColor(getResources().getColor(R.color.address_to_device_dark_bg));
        }
    }

    //更新百分比数据
    private void updateProText(int progressVal) {
        // The percentage is wrapped in the prefix and suffix strings and then inserted into the
        // in-progress label. For example, 25 becomes the prefix text, then 25, then the suffix
        // text.
        btn_to_device.setProgress(progressVal);
        String percent = getResources().getString(R.string.app_percent_pre) + progressVal + getResources().getString(R.string.app_percent_suf);
        btn_to_device.setText(getResources().getString(R.string.app_address_book_to_device2, percent));
    }

    //检查权限
    private void checkContractPromission() {
        // Requests READ_CONTACTS with request code 1, the code onRequestPermissionsResult checks.
        // If the permission is already granted, or the API level is below 23, it queries straight
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS"}, 1);
            } else {
                queryContract();
            }
        } else {
            queryContract();
        }
    }

    /**
     * Shows the progress indicator, then reads contacts on a worker thread. QuerContract hides the
     * indicator and posts message 1 when it is done.
     */
    private synchronized void queryContract() {
        showProgress("");
        new QueryContractThread(this).start();
    }

    /**
     * Holds the activity weakly, so a query thread still running does not keep a finished activity
     * alive. If the activity has been collected, the thread just ends.
     */
    private static class QueryContractThread extends Thread {
        private final WeakReference<AddressBookActivity> reference;

        QueryContractThread(AddressBookActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            AddressBookActivity activity = reference.get();
            if (null != activity) {
                activity.QuerContract();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    queryContract();
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                showInfoToast(getString(R.string.app_get_permission_fail));
            }
        }
    }


    /**
     * Explains why contacts are needed before the system prompt. Agreeing dismisses the dialog and
     * then runs checkContractPromission, which asks for the permission.
     */
    private void showTipDialog() {
        if (null == tipDialogPro) {
            tipDialogPro = new ConfirmDialog(this);
            tipDialogPro.setTitle(getString(R.string.app_hint));
            tipDialogPro.setContent(getString(R.string.app_address_book_tip_text));
            tipDialogPro.setNegativeOpt(getString(R.string.app_refuse), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTipDialog();
                }
            });
            tipDialogPro.setActiveOpt(getString(R.string.app_argee), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTipDialog();
                    checkContractPromission();
                }
            });
        }
        tipDialogPro.show();
    }

    private void dismissTipDialog() {
        if (null != tipDialogPro) {
            tipDialogPro.dismiss();
            tipDialogPro = null;
        }
    }

    /**
     * A general rationale dialog: agreeing requests the given permissions with the given request
     * code, and disagreeing only dismisses it.
     */
    private void showInfoDialog(final String content, final String[] permissions, final int requestCode) {
        if (null == tipDialog) {
            tipDialog = new ConfirmDialog2(this);
            tipDialog.setContent(content);
            tipDialog.setNegativeOpt(getString(R.string.app_rank_disagree), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                }
            });
            tipDialog.setActiveOpt(getString(R.string.app_argee), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                    ActivityCompat.requestPermissions(AddressBookActivity.this, permissions, requestCode);
                }
            });
        }
        tipDialog.show();
    }

    private void dismissInfoDialog() {
        if (null != tipDialog) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    //弹框删除所有已同步通讯录
    private void showDelDialog() {
        // Shown when the last contact is deleted. The negative option clears the list only on the
        // phone: it persists the empty list and refreshes. The active option also tells the
        // device, through delBookData.
        if (null == tipDialogDel) {
            tipDialogDel = new ConfirmDialog2(this);
            tipDialogDel.setContent(getResources().getString(R.string.app_del_book1));
            tipDialogDel.setNegativeOpt(getResources().getString(R.string.app_del_book3), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDelDialog();
                    selectedList.clear();
                    SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
                    addressBookAdapter.notifyDataSetChanged();
                    changeAddButton();
                }
            });
            tipDialogDel.setActiveOpt(getResources().getString(R.string.app_del_book2), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDelDialog();
                    selectedList.clear();
                    // A blank Contract makes the list size 1. delBookData then sends a header
                    // whose length is 1, and sendDelBook clears the list again right after
                    // sending.
                    selectedList.add(new Contract());
                    delBookData();
                }
            });
        }
        tipDialogDel.show();
    }

    private void dismissDelDialog() {
        if (null != tipDialogDel) {
            tipDialogDel.dismiss();
            tipDialogDel = null;
        }
    }

    /**
     * Sends a header-only SendAddressBook, state 0 with the current list size as the length. No
     * contact messages follow.
     */
    private void delBookData() {
        SendAddressBook sendAddressBook = new SendAddressBook();
        sendAddressBook.setSendState(0);
        sendAddressBook.setAddressLen(selectedList.size());
        sendDelBook(sendAddressBook);
    }

    /**
     * The reply listener ignores every reply. The local list is cleared, saved and refreshed right
     * after the send call, without waiting for the device.
     */
    private void sendDelBook(SendAddressBook addressBook) {
        UkOptManager.getInstance(AddressBookActivity.this).setAddressBookToDevice(addressBook, new AddressBookToDeviceListener() {
            @Override
            public void onDeviceRsp(int sendState) {
            }
        });
        selectedList.clear();
        SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
        addressBookAdapter.notifyDataSetChanged();
        changeAddButton();
    }

    //查询联系人
    private void QuerContract() {
        // Runs on QueryContractThread, not the main thread. It reads every phone-number row and
        // builds contracts with one entry per distinct number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (null == contracts) {
            contracts = new ArrayList<>();
        }
        // contracts is reused across queries and cleared first, so a repeated query does not
        // append to the previous result.
        contracts.clear();
        List<String> phoneList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //取得联系人名字
                int nameFieldIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String nameStr = cursor.getString(nameFieldIndex);
                //取得电话号码
                int numFieldIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String tempStr = cursor.getString(numFieldIndex);
                // Empty numbers and numbers spelled "null" in any case are skipped before
                // normalization.
                if (null != tempStr && !tempStr.isEmpty() && !tempStr.equalsIgnoreCase("null")) {
                    // Spaces and hyphens are stripped, so "12 34-56" and "123-456" both become
                    // "123456". Two rows with the same stripped number count as one contact, and
                    // the first row wins.
                    String numStr = tempStr.replaceAll(" ", "");
                    numStr = numStr.replaceAll("-", "");
                    if (!phoneList.contains(numStr)) {
                        phoneList.add(numStr);
                        Contract contract = new Contract();
                        contract.setName(nameStr);
                        contract.setPhone(numStr);
                        contracts.add(contract);
                    }
                }
            }
            cursor.close();
        }
        // After deduplication, message 1 is handed to MyHandler, so toSelectAddressBook starts the
        // next screen on the main thread.
        dismissProgress();
        formatList();
        handler.sendEmptyMessage(1);
    }

    /**
     * Removes later contacts that share a name with an earlier one, keeping the first. The inner
     * loop runs from the end down to i+1, so each removal only shifts entries that have already
     * been checked. Names [A, B, A, A] become [A, B].
     */
    private void formatList() {
        for (int i = 0; i < contracts.size() - 1; i++) {
            for (int j = contracts.size() - 1; j > i; j--) {
                if (contracts.get(j).getName().equals(contracts.get(i).getName())) {
                    contracts.remove(j);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null == data) {
            return;
        }

        if (resultCode == 2) {
            Bundle bundle = data.getExtras();
            selectedList.clear();
            // selectedList now refers to the returned list rather than the object the adapter was
            // built with. A new AddressBookAdapter1 is therefore created around it and set on the
            // view.
            selectedList = bundle.getParcelableArrayList("selectList");
            SpUtil.setContractToDis(this, new Gson().toJson(selectedList));
            addressBookAdapter = new AddressBookAdapter1(this, selectedList);
            rcy_address_book.setAdapter(addressBookAdapter);
            changeAddButton();
        }
    }

    /**
     * Passes both the full contact list and the current selection, so the selection screen can
     * mark what is already chosen. Request code 1 is sent, and onActivityResult filters on
     * resultCode 2.
     */
    private void toSelectAddressBook() {
        Intent intent = new Intent(this, AddressBookSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("contracts", (ArrayList<? extends Parcelable>) contracts);
        bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Message codes: 1 opens the selection screen, 2 queues the first contact, 3 sends the
     * SendAddressBook in obj, 4 is the timeout failure, 5 shows the completed text, and 6 resets
     * after success. The activity is held weakly, so messages arriving after it is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddressBookActivity> reference;

        MyHandler(AddressBookActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressBookActivity activity = reference.get();
            if (null != activity) {
                if (msg.what == 1) { //查询完成，进入联系人选择页面
                    activity.toSelectAddressBook();
                } else if (msg.what == 2) {
                    activity.startSendAddressBookData();
                } else if (msg.what == 3) {
                    SendAddressBook addressBook = (SendAddressBook) msg.obj;
                    activity.sendAddressBookToDevice(addressBook);
                } else if (msg.what == 4) {
                    activity.sendFail();
                } else if (msg.what == 5) {
                    activity.sendSuccess();
                } else if (msg.what == 6) {
                    activity.sendSuccessUpdate();
                }
            }
        }
    }

    /**
     * Number of contacts the device has confirmed in the current run, which is also the index of
     * the next contact to send. It is reset to 0 by both sendFail and sendSuccessUpdate.
     */
    private int index = 0;

    /**
     * Only the timeout is cancelled here, so sendFail cannot run on a destroyed activity. Other
     * pending messages still pass through the weak reference check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeMessages(4);
        }
    }


    /**
     * Each row gets one right-side delete item, as wide as swipe_menu_width and as tall as the
     * row, with bold white text.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_menu_width);
            SwipeMenuItem menuItem = new SwipeMenuItem(AddressBookActivity.this);
            SwipeMenuItem deleteItem = menuItem.setBackground(R.color.nor_cl_setting_delete_bg)
                    .setText(R.string.app_delete)
                    .setTextColor(Color.WHITE)
                    .setTextSize(17)
                    .setTextTypeface(Typeface.DEFAULT_BOLD)
                    .setWidth(width).setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the list changes, so the refresh does not redraw a row
            // that is still swiped open.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int position2 = menuBridge.getPosition();
            // -1 is SwipeRecyclerView's right-menu direction, the side where menuCreator puts its
            // delete item. The delete rule matches onItemDelete: removal happens at once unless
            // only one contact is left.
            if (direction == -1) {
                Logger.d(AddressBookActivity.this, tag, "点击删除--" + position2);
                if (null != selectedList && selectedList.size() > 0) {
                    if (selectedList.size() == 1) {
                        addressBookAdapter.notifyDataSetChanged();
                        showDelDialog();
                    } else {
                        selectedList.remove(position);
                        SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
                        addressBookAdapter.notifyDataSetChanged();
                        changeAddButton();
                    }
                }
            }
        }
    };

    /**
     * Cards are raised to elevation 10 while dragged and go back to 0 when released. view_item is
     * hidden during the drag. The cast assumes every row comes from AddressBookAdapter1.
     */
    private OnItemStateChangedListener changedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Logger.d(AddressBookActivity.this, tag, "拖拽");
                AddressBookAdapter1.ItemViewHolder itemViewHolder = (AddressBookAdapter1.ItemViewHolder) viewHolder;
                itemViewHolder.cv_item.setCardElevation(10);
                itemViewHolder.view_item.setVisibility(View.GONE);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                Logger.d(AddressBookActivity.this, tag, "手指松开");
                AddressBookAdapter1.ItemViewHolder itemViewHolder = (AddressBookAdapter1.ItemViewHolder) viewHolder;
                itemViewHolder.cv_item.setCardElevation(0);
                itemViewHolder.view_item.setVisibility(View.VISIBLE);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Logger.d(AddressBookActivity.this, tag, "滑动删除");
            }
        }
    };

    private OnItemMoveListener moveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHod, RecyclerView.ViewHolder targetHod) {
            // Rows are only swapped with rows of the same view type. Otherwise the move is refused
            // and the list is left unchanged.
            if (srcHod.getItemViewType() != targetHod.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHod.getAdapterPosition();
            int toPosition = targetHod.getAdapterPosition();
            // The list is swapped before the adapter is notified, and the order is saved on every
            // step. A drag across three rows therefore writes the JSON three times.
            Collections.swap(selectedList, fromPosition, toPosition);
            addressBookAdapter.notifyItemMoved(fromPosition, toPosition);
            SpUtil.setContractToDis(AddressBookActivity.this, new Gson().toJson(selectedList));
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. During a sync the event is consumed with a toast, so the
        // activity stays open until the run succeeds or times out.
        if (keyCode == 4) {
            if (isSendBook == 1) {
                showInfoToast(getString(R.string.app_is_sync));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
