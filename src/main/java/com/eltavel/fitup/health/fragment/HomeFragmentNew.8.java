package com.eltavel.fitup.health.fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ClassicScanListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.setup.activity.BadgeInfoActivity;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.BadgeInfo;
import com.eltavel.fitup.sport.activity.SportInfoDataActivity;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.CustomCalendarTouchListener;
import com.eltavel.fitup.widget.HomePagerIndicator2;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.eltavel.fitup.widget.ThemeChangeView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wind.me.xskinloader.SkinManager;
import java.util.List;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

	/**
	 * This is a static reference, so it holds the fragment beyond its own lifecycle until it is
	 * reassigned.
	 */
	public static HomeFragmentNew instance = null;
	private View view;

	private List<HomePagerBean> hpbs2;

	private HomePagerAdapter adapter;
	private HomeSportAdapter sportAdapter;

	private List<SportInfoBean> sports;
	private List<Badge> badges;

	private HomePagerIndicator2 hpi_home;

	private ImageButton ib_left;
	private ImageButton ib_right;
	private ImageButton ib_today;

	private RadioButton rb_date;

	private ImageButton ib_date;

	private String today;

	private boolean isAdded;

	private ThemeChangeView dmv_theme;

	private int count2;
	private long lastMillis2;

	private RelativeLayout rl_connect_status;

	private RelativeLayout rl_step;
	private RelativeLayout rl_sleep;
	private RelativeLayout rl_rate;
	private RelativeLayout rl_bp;
	private FrameLayout rl_spo2;
	private RelativeLayout rl_hrv;
	private RelativeLayout rl_ecg;
	private RelativeLayout rl_temp;
	private RelativeLayout rl_weight;
	private RelativeLayout rl_step2;
	private RelativeLayout rl_sleep2;
	private RelativeLayout rl_rate2;
	private RelativeLayout rl_bp2;
	private RelativeLayout rl_spo22;
	private RelativeLayout rl_hrv2;
	private RelativeLayout rl_temp2;
	private RelativeLayout rl_weight2;
	private RelativeLayout rl_ecg2;

	private HorizontalListView2 hsv_badge;

	private TextView btn_share_health;

	private SmartRefreshLayout srl_home;
	private RelativeLayout rl_home_menu;

	private ImageView iv_refresh;
	private ProgressBar pb_refresh;

	private int timeOutIndent;
	private TextView tv_refresh_state1;
	private TextView tv_refresh_state01;
	private RelativeLayout rl_update_time;
	private LinearLayout ll_not_connect;

	private LinearLayout ll_update;

	private TextView tv_last_arrow;
	private ImageView iv_last_arrow;

	private int homeType;
	private MyHandler handler;

	private Devices myDevices;
	private String classicAddress;

	/**
	 * Bluetooth off posts message 52 with arg1 1 after 2 s. No saved device, or auto-connect off,
	 * posts message 52 with arg1 2 after 2 s. A connected device starts a sync, and a disconnected
	 * one starts a connect.
	 */
	private void onRefreshDevice() {
		Logger.i(getMyActivity(), "HomeFragmentNew", "onRefresh");
		timeOutIndent = 0;
		boolean openFlag = DeviceOptManager.getInstance(getMyActivity().getApplicationContext()).isOpenBt();
		if (openFlag) {
			Devices devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
			if (devices == null) {
				Logger.d(getMyActivity(), "HomeFragmentNew", "onRefresh devices=null");
				if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
					iv_refresh.setVisibility(View.GONE);
					tv_refresh_state1.setVisibility(View.GONE);
					tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text3));
					pb_refresh.setVisibility(View.GONE);
					rl_update_time.setVisibility(View.GONE);
					ll_not_connect.setVisibility(View.VISIBLE);
					Message message = new Message();
					message.what = 52;
					message.arg1 = 2;
					handler.sendMessageDelayed(message, 2000);
				}
			} else {
				boolean auto = SpUtil.getAutoConnect(getMyActivity());
				Logger.d(getMyActivity(), "HomeFragmentNew", "onRefresh auto=" + auto);
				if (auto) {
					boolean connect = devices.isConnect();
					if (connect) {
						// Only the header views depend on isToHome(). The status update, sync
						// flag, find-phone listener and ear check below run on every connected
						// refresh, and the casts need the host activity to be a MainActivityNew.
						if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
							iv_refresh.setVisibility(View.GONE);
							tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text1));
							tv_refresh_state01.setText("");
							ll_not_connect.setVisibility(View.GONE);
							rl_update_time.setVisibility(View.GONE);
							pb_refresh.setVisibility(View.VISIBLE);
							tv_refresh_state1.setVisibility(View.VISIBLE);
							ll_update.setVisibility(View.VISIBLE);
						}
						((MainActivityNew) getMyActivity()).refreshDeviceStatus(6);
						DeviceDataManager.getInstance().setSyncData(true);
						((MyApplication) getMyActivity().getApplication()).registerFindPhoneListener();
						startSyncToCheckEar();
					} else {
						iv_refresh.setVisibility(View.GONE);
						tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text4));
						tv_refresh_state01.setText("");
						ll_not_connect.setVisibility(View.GONE);
						rl_update_time.setVisibility(View.GONE);
						tv_refresh_state1.setVisibility(View.VISIBLE);
						pb_refresh.setVisibility(View.VISIBLE);
						ll_update.setVisibility(View.VISIBLE);
						if (timeOutIndent == 0) {
							((MainActivityNew) getMyActivity()).refreshDeviceStatus(3);
						}
						// Message 55 is queued 45 s ahead before connectDevice() starts, and
						// nothing in this method removes it again.
						handler.sendEmptyMessageDelayed(55, 45000);
						connectDevice();
					}
				} else {
					if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
						iv_refresh.setVisibility(View.GONE);
						tv_refresh_state1.setText("");
						tv_refresh_state1.setVisibility(View.GONE);
						tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text3));
						pb_refresh.setVisibility(View.GONE);
						rl_update_time.setVisibility(View.GONE);
						ll_not_connect.setVisibility(View.VISIBLE);
						Message message = new Message();
						message.what = 52;
						message.arg1 = 2;
						handler.sendMessageDelayed(message, 2000);
					}
				}
			}
		} else {
			if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
				iv_refresh.setVisibility(View.GONE);
				tv_refresh_state1.setText("");
				tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text5));
				tv_refresh_state1.setVisibility(View.GONE);
				pb_refresh.setVisibility(View.GONE);
				rl_update_time.setVisibility(View.GONE);
				ll_not_connect.setVisibility(View.VISIBLE);
				Message message = new Message();
				message.what = 52;
				message.arg1 = 1;
				handler.sendMessageDelayed(message, 2000);
			}
		}
	}

	/**
	 * Clearing the flag makes later onRefreshDevice() calls leave the header views as they are in
	 * every branch except the disconnected one.
	 */
	private void setToHomeRefresh() {
		if (MainActivityNew.instance != null) {
			MainActivityNew.instance.setToHome(false);
		}
	}

	private void addListener() {
		srl_home.setEnableLoadmore(false);
		srl_home.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The flag is set before onRefreshDevice() because that method updates most header
				// views only while isToHome() is true.
				if (MainActivityNew.instance != null) {
					MainActivityNew.instance.setToHome(true);
				}
				onRefreshDevice();
				if (handler != null) {
					handler.sendEmptyMessageDelayed(65, 2000);
				}
			}

		});

		srl_home.setOnMultiPurposeListener(new OnMultiPurposeListener() {

			@Override
			public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomHeight,
										int extendHeight) {
				// Pulling 160 px or more swaps in the second arrow and text. Pulling back below
				// 160 px restores the first pair.
				if (offset >= 160) {
					SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow2);
					tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text12));
				} else {
					SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow1);
					tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text10));
				}
			}

			@Override
			public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int bottomHeight,
										  int extendHeight) {

			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
			}

			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
			}

			@Override
			public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
									   RefreshState newState) {
			}

			@Override
			public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
			}

			@Override
			public void onHeaderFinish(RefreshHeader header, boolean success) {

			}

			@Override
			public void onFooterPulling(RefreshFooter footer, float percent, int offset, int bottomHeight,
										int extendHeight) {

			}

			@Override
			public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int bottomHeight,
										  int extendHeight) {

			}

			@Override
			public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int extendHeight) {
			}

			@Override
			public void onFooterFinish(RefreshFooter footer, boolean success) {

			}
		});

		adapter.setListener(new HomePagerAdapter.switchChangeListener() {

			@Override
			public void onchange(boolean flag) {
				// This writes a field on the shared DeviceDataManager, so the switch state
				// outlives this fragment.
				DeviceDataManager.getInstance().stepFlag = flag;
			}
		});

		hpi_home.setListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.i(getMyActivity(), "HomeFragmentNew",
						"position" + "=" + position + "hpbs2 size=" + hpbs2.size());
				updateHomePager(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		dmv_theme.setListener(new CustomCalendarTouchListener() {

			// three taps, each within a second of the last, open the style dialog
			@Override
			public void onClick() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "dmv_theme click");
				// Taps at 0, 600 and 1300 ms open the dialog, since each gap is at most 1000 ms. A
				// tap after a gap over 1000 ms only resets the count and is not counted itself, so
				// three more taps are needed after it.
				long now = System.currentTimeMillis();
				if (lastMillis2 == 0) {
					lastMillis2 = now;
					count2++;
				} else {
					if (now - lastMillis2 > 1000) {
						lastMillis2 = 0;
						count2 = 0;
					} else {
						if (count2 >= 2) {
							showStyleDialog(homeType);
							lastMillis2 = 0;
							count2 = 0;
						} else {
							lastMillis2 = now;
							count2++;
						}
					}
				}
			}

			@Override
			public void onLeftMove() {
			}

			@Override
			public void onRightMove() {

			}

			@Override
			public void onDateSelected(int year, int month, int day) {

			}
		});

		rl_home_menu.setOnClickListener(this);

		ib_date.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);

		rb_date.setOnClickListener(this);

		ib_today.setOnClickListener(this);
		dmv_theme.setOnClickListener(this);

		rl_step.setOnClickListener(this);
		rl_sleep.setOnClickListener(this);
		rl_rate.setOnClickListener(this);
		rl_bp.setOnClickListener(this);
		rl_spo2.setOnClickListener(this);
		rl_hrv.setOnClickListener(this);
		rl_ecg.setOnClickListener(this);
		rl_temp.setOnClickListener(this);
		rl_weight.setOnClickListener(this);

		rl_step2.setOnClickListener(this);
		rl_sleep2.setOnClickListener(this);
		rl_rate2.setOnClickListener(this);
		rl_bp2.setOnClickListener(this);
		rl_spo22.setOnClickListener(this);
		rl_hrv2.setOnClickListener(this);
		rl_temp2.setOnClickListener(this);
		rl_weight2.setOnClickListener(this);
		rl_ecg2.setOnClickListener(this);

		rl_connect_status.setOnClickListener(this);

		hsv_badge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (badges != null) {
					// Positions past the end of badges are ignored. Only the badge ID and time
					// travel to BadgeInfoActivity, under the key "badge".
					if (position < badges.size()) {
						Badge badge = badges.get(position);
						BadgeInfo info = new BadgeInfo();
						info.setID(badge.getBadgeID());
						info.setLastT(badge.getT());
						Intent intent = new Intent();
						intent.setClass(getMyActivity(), BadgeInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("badge", info);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		btn_share_health.setOnClickListener(this);

		sportAdapter.setListener(new HomeSportAdapter.ClickListener() {
			@Override
			public void onItemClick(int position) {
				if (sports != null) {
					// Positions past the end of sports are ignored. The bean itself is passed
					// under the key "info".
					if (position < sports.size()) {
						SportInfoBean sport = sports.get(position);
						Intent intent = new Intent();
						intent.setClass(getMyActivity(), SportInfoDataActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("info", sport);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Positions outside hpbs2, or a null list, change nothing.
	 */
	private void updateHomePager(int position) {
		String dd;
		String todayTemp;
		if (hpbs2 != null) {
			if (position < hpbs2.size()) {
				HomePagerBean hpb = hpbs2.get(position);
				dd = hpb.getDate();
				todayTemp = DateUtil.formatMd3(getMyActivity(), DateUtil.getDate(dd));
				rb_date.setText(todayTemp);
				setHomeTitle(todayTemp);
				Logger.i(getMyActivity(), "HomeFragmentNew", "date=" + dd + "today=" + today);
				// This is a plain string comparison, so page dates and today must use the same
				// format.
				if (dd.equals(today)) {
					ib_today.setVisibility(View.INVISIBLE);
				} else {
					ib_today.setVisibility(View.VISIBLE);
				}
				// The left button is off on the first page and the right button is off on the last
				// page.
				if (position == 0) {
					ib_left.setEnabled(false);
					if (hpbs2.size() == 0) {
						ib_right.setEnabled(false);
					} else {
						ib_right.setEnabled(true);
					}
				} else if (position == hpbs2.size() - 1) {
					ib_left.setEnabled(true);
					ib_right.setEnabled(false);
				} else {
					ib_left.setEnabled(true);
					ib_right.setEnabled(true);
				}
				// Page content is refreshed only once isAdded is set. Before that, only the date
				// row and buttons change.
				if (isAdded) {
					update(position);
				}
			}
		}
	}

	private BluetoothDevice remoteDevice;
	private boolean foundFlag;

	private void startClassicScan() {
		Log.i("HomeFragmentNew", "start classic scan");
		// Cleared before every scan so a match from an earlier scan cannot suppress this scan's
		// failure report.
		foundFlag = false;
		DeviceOptManager.getInstance(getMyActivity()).startScanClassic(new ClassicScanListener() {
			@Override
			public void onScanStart() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "start classic scan");
			}

			@Override
			public void onDeviceFond(BluetoothDevice device) {
				Logger.i(getMyActivity(), "HomeFragmentNew", "classic scan found");
				if (device != null) {
					String mac = device.getAddress();
					if (mac != null) {
						int state = 0;
						// The address match ignores case. foundFlag is set before the scan is
						// stopped, so a stop or cancel callback raised by stopping sees the match
						// and shows no failure.
						if (classicAddress != null && classicAddress.equalsIgnoreCase(mac)) {
							foundFlag = true;
							stopClassicScan();
							state = device.getBondState();
							Logger.d(getMyActivity(), "HomeFragmentNew", "ear scan same mac state=" + state);
							// An unbonded device is bonded through connect() first. Any other bond
							// state keeps the device in remoteDevice and goes straight to the
							// profile connection.
							if (state == BluetoothDevice.BOND_NONE) {
								boolean flag = connect(device);
								if (flag) {
									connectProfile();
								} else {
									classicConnectListener.onConnectFail();
								}
							} else {
								remoteDevice = device;
								connectProfile();
							}
						}
					}
				}
			}

			@Override
			public void onScanCancel() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "cancel classic scan");
				DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
				if (function != null && function.getEarPhone() == EFunctionStatus.SUPPORT) {
					if (!foundFlag) {
						// Failure is reported only when the device supports earphones and no
						// scanned address matched classicAddress.
						pairEarFail();
						PwdInfo pwd = DeviceDataManager.getInstance().getPwdData();
						if (pwd != null) {
							int num = pwd.getDeviceNumber();
							// Device numbers listed in getAudioNums() get their own failure text
							// with false. All others, and a missing PwdInfo, get the general ear
							// tip with true.
							if (DeviceDataManager.getInstance().getAudioNums().contains(num)) {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_gt3_audio_pair_fail), false);
							} else {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
							}
						} else {
							showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
						}
					}
				}
			}

			@Override
			public void onScanStop() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "stop classic scan");
				DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
				if (function != null && function.getEarPhone() == EFunctionStatus.SUPPORT) {
					if (!foundFlag) {
						pairEarFail();
						PwdInfo pwd = DeviceDataManager.getInstance().getPwdData();
						if (pwd != null) {
							int num = pwd.getDeviceNumber();
							if (DeviceDataManager.getInstance().getAudioNums().contains(num)) {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_gt3_audio_pair_fail), false);
							} else {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
							}
						} else {
							showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
						}
					}
				}
			}
		});
	}

	public void stopClassicScan() {
		Log.i("HomeFragmentNew", "stop scan");
		DeviceOptManager.getInstance(getMyActivity()).stopClassicScan();
	}

	/**
	 * Message 54 is queued 150 s (150000 ms) ahead whether the sync starts now or waits. Without a
	 * checked ear address, message 57 follows after 1.5 s.
	 */
	private void startSyncToCheckEar() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(54, 150000);
		}
		if (DeviceDataManager.getInstance().isCheckEarMac()) {
			startSync();
		} else {
			handler.sendEmptyMessageDelayed(57, 1500);
		}
	}

	private ClassicConnectListener classicConnectListener;

}
