/*
 * Runs the typing-battle screen, which shows either the list of open rooms or, once the user is in
 * a room, that room's members or leaderboard, its chat and its controls. Room, chat, leaderboard
 * and connection state are all read from the SocketManager singleton, and each EventBus subscriber
 * below re-reads that state on the main thread and redraws the affected views. User actions (join,
 * prepare, start, send, kick, exit, set password, create) are passed to SocketManager methods, and
 * reports go through Api.reportOffence. onResume, the refresh button, the search box and the
 * refresh-all event all reload through loadData, which sends the trimmed search keyword.
 */
package online.quavazo.fishwriter.module.other.battle;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnoria.views.edittext.SimpleTextWatcher;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.ShareUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.BattleTimeChangedEvent;
import online.quavazo.fishwriter.data.event.RefreshLeaderBoardEvent;
import online.quavazo.fishwriter.data.event.RefreshTypingBattleEvent;
import online.quavazo.fishwriter.data.event.RefreshTypingChatEvent;
import online.quavazo.fishwriter.data.event.SocketConnectionChangeEvent;
import online.quavazo.fishwriter.data.event.TypingBattleRefreshAllEvent;
import online.quavazo.fishwriter.data.model.ChatMessage;
import online.quavazo.fishwriter.data.model.LeaderboardUser;
import online.quavazo.fishwriter.data.model.Owner;
import online.quavazo.fishwriter.data.model.Room;
import online.quavazo.fishwriter.data.model.RoomUser;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.other.battle.adapter.TypingBattleChatRvAdapter;
import online.quavazo.fishwriter.module.other.battle.adapter.TypingBattleLeaderboardResultRvAdapter;
import online.quavazo.fishwriter.module.other.battle.adapter.TypingBattleLeaderboardRvAdapter;
import online.quavazo.fishwriter.module.other.battle.adapter.TypingBattleRoomRvAdapter;
import online.quavazo.fishwriter.module.other.battle.adapter.TypingBattleUserRvAdapter;
import online.quavazo.fishwriter.module.other.battle.dialog.CreateRoomDialog;
import online.quavazo.fishwriter.module.other.widget.ConnectionDotView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnReportDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are bound in initView and the adapters are built in initData. initEvent attaches
 * a listener to mRoomRvAdapter, so initData must already have run when initEvent is called, or
 * that call throws a NullPointerException.
 */
public class TypingBattleActivity extends ZBaseActivity {

    /**
     * The user adapter and the leaderboard adapter take turns on the same RecyclerView,
     * mRvUserList: fillMyRoomData installs the leaderboard adapter while a game is running and the
     * user adapter otherwise.
     */
    public TypingBattleRoomRvAdapter mRoomRvAdapter;
    public TypingBattleUserRvAdapter mUserRvAdapter;
    public TypingBattleLeaderboardRvAdapter mLeaderboardRvAdapter;

    /**
     * Holds the one-second timer that clears the self-highlight started by scrollLeaderToSelf;
     * onStop disposes it.
     */
    public Disposable highlitTimer;

    /**
     * The room-list container and mClMyRoom are always toggled as a pair, so exactly one of them
     * is visible after a fill method runs.
     */
    public ConstraintLayout mClRoomList;
    public RecyclerView mRvRooms;
    public LinearLayout mLlNoData;
    public FloatingActionButton mBtnAdd;
    public ConstraintLayout mClMyRoom;
    public LinearLayout mLlRoomTopHeader;
    public LinearLayout mLlBottomBtn;
    public LinearLayout mLlBack;
    public LinearLayout mBtnShare;
    public LinearLayout mBtnExit;
    public CustomFontTextView mTvUsersQty;
    public View mLineTop;
    public View mLineBottom;
    public CustomFontTextView mTvMotivation;
    public CustomFontTextView mTvBattleTarget;
    /**
     * Title text: the fixed lobby title when no room is joined, or "name(ready/max)" inside a
     * room.
     */
    public CustomFontTextView mTv;
    public CustomFontTextView mTvHint;
    public CustomFontTextView mTvSend;
    public CustomFontEditText mEtMsg;
    public RecyclerView mRvChatList;
    public RelativeLayout mRlTitleDefault;
    public FrameLayout mFlTop;
    public LinearLayout mBtnSearch;
    public LinearLayout mLlSearch;
    /**
     * Every text change here triggers loadData(false), so the trimmed contents act as a live room
     * filter.
     */
    public CustomFontExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public ConnectionDotView mConnectionDot;
    /**
     * Shown only when the current user owns the room; its click opens the room-password dialog.
     */
    public LinearLayout mBtnLock;
    public LinearLayout mLlUserAndChat;
    public ConstraintLayout mClContent;
    /**
     * Shared by two adapters; scrollLeaderToSelf casts its layout manager to LinearLayoutManager.
     */
    public RecyclerView mRvUserList;
    public LinearLayout mLlBottomBar;
    /**
     * mTvPrepare is for members and mTvStart is for the owner; fillMyRoomData hides both while a
     * game is running.
     */
    public CustomFontTextView mTvPrepare;
    public CustomFontTextView mTvStart;
    /**
     * Its width is reset on each orientation change in onOrientationChanged.
     */
    public LinearLayout mLlLeftList;
    public LinearLayout mBtnQuestion;
    public LinearLayout mBtnRefresh;
    public TypingBattleChatRvAdapter mChatRvAdapter;
    /**
     * Shown only during a running game and jumps the leaderboard to the user's own row;
     * mBtnHistory is shown only after a game has ended and leaders exist.
     */
    public LinearLayout mBtnLocation;
    public LinearLayout mBtnHistory;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The null checks on mConnectionDot, mTvBattleTarget and mLlLeftList elsewhere are the
        // only guards in this class against a failed lookup here; every other field is used as if
        // found.
        mRlTitleDefault = findViewById(R.id.rl_title_default);
        mLlBack = findViewById(R.id.ll_back);
        mConnectionDot = findViewById(R.id.connectionDot);
        mTv = findViewById(R.id.tv);
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnQuestion = findViewById(R.id.btn_question);
        mClContent = findViewById(R.id.cl_content);
        mClRoomList = findViewById(R.id.cl_room_list);
        mRvRooms = findViewById(R.id.rv_rooms);
        mClMyRoom = findViewById(R.id.cl_my_room);
        mLlNoData = findViewById(R.id.ll_no_data);
        mTvHint = findViewById(R.id.tv_hint);
        mBtnAdd = findViewById(R.id.btn_add);
        mRvChatList = findViewById(R.id.rv_chat_list);
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
        mTvPrepare = findViewById(R.id.tv_prepare);
        mTvStart = findViewById(R.id.tv_start);
        mEtMsg = findViewById(R.id.et_msg);
        mTvSend = findViewById(R.id.tv_send);
        mLlLeftList = findViewById(R.id.ll_left_list);
        mLlRoomTopHeader = findViewById(R.id.ll_room_top_header);
        mTvMotivation = findViewById(R.id.tv_motivation);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnExit = findViewById(R.id.btn_exit);
        mTvBattleTarget = findViewById(R.id.tv_battle_target);
        mLlUserAndChat = findViewById(R.id.ll_user_and_chat);
        mRvUserList = findViewById(R.id.rv_user_list);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mLineTop = findViewById(R.id.line_top);
        mLineBottom = findViewById(R.id.line_bottom);
        mFlTop = findViewById(R.id.fl_top);
        mLlSearch = findViewById(R.id.ll_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnCancelSearch = findViewById(R.id.btn_cancel_search);
        mTvUsersQty = findViewById(R.id.tv_users_qty);
        mLlBottomBtn = findViewById(R.id.ll_bottom_btn);
        mBtnHistory = findViewById(R.id.btn_history);
        mBtnLock = findViewById(R.id.btn_lock);
        mBtnLocation = findViewById(R.id.btn_location);
    }

    @Override
    public void initData() {
        // The socket is initialised before anything else in this method reads SocketManager state.
        SocketManager.getInstance().initSocket();

        mTvHint.setText("暂无拼字房间，自己创建一个吧～");
        mRoomRvAdapter = new TypingBattleRoomRvAdapter();
        // A blank footer of scaled height 200 pads the end of the room list.
        mRoomRvAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(this, SimpleUtil.getScaledValue(200)));
        mRvRooms.setAdapter(mRoomRvAdapter);

        mUserRvAdapter = new TypingBattleUserRvAdapter();
        // Builds the action list for a tapped member. The kick entry appears only when the tapped
        // user is not the owner and the current user is the owner. The report entry appears for
        // anyone but oneself. For example, an owner tapping their own row (isOwner 1 and isSelf
        // true) gets an empty list, so no dialog opens.
        mUserRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Negative positions are ignored so that get(position) never receives an invalid
                // index.
                if (position < 0) {
                    return;
                }
                RoomUser roomUser = mUserRvAdapter.getData().get(position);
                List<String> btns = new ArrayList<>();
                if (roomUser.getIsOwner() != 1 && SocketManager.getInstance().isSelfOwner()) {
                    btns.add("踢出房间");
                }
                if (!roomUser.isSelf()) {
                    btns.add("举报");
                }
                if (btns.isEmpty()) {
                    return;
                }
                // The choice is matched against the same literal labels used to build the list, so
                // a label must be edited in both places together.
                DialogUtils.showListDialog(TypingBattleActivity.this, btns, new ListDialogClickListener<String>() {
                    @Override
                    public void onClick(int position, String data) {
                        if ("踢出房间".equals(data)) {
                            SocketManager.getInstance().kickUser(roomUser);
                        }
                        if ("举报".equals(data)) {
                            DialogUtils.showReportDialog(TypingBattleActivity.this, true, new OnReportDialogClickListener() {
                                @Override
                                public void onRightClick(String reason, String desc) {
                                    doReport(roomUser, reason, desc);
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                        }
                    }
                });
            }
        });

        mLeaderboardRvAdapter = new TypingBattleLeaderboardRvAdapter();
        // Applies the same kick and report rules as the member list, but to leaderboard entries,
        // which this adapter shows while a game is running.
        mLeaderboardRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0) {
                    return;
                }
                LeaderboardUser roomUser = mLeaderboardRvAdapter.getData().get(position);
                List<String> btns = new ArrayList<>();
                if (roomUser.getIsOwner() != 1 && SocketManager.getInstance().isSelfOwner()) {
                    btns.add("踢出房间");
                }
                if (!roomUser.isSelf()) {
                    btns.add("举报");
                }
                if (btns.isEmpty()) {
                    return;
                }
                DialogUtils.showListDialog(TypingBattleActivity.this, btns, new ListDialogClickListener<String>() {
                    @Override
                    public void onClick(int position, String data) {
                        if ("踢出房间".equals(data)) {
                            SocketManager.getInstance().kickUser(roomUser);
                        }
                        if ("举报".equals(data)) {
                            DialogUtils.showReportDialog(TypingBattleActivity.this, true, new OnReportDialogClickListener() {
                                @Override
                                public void onRightClick(String reason, String desc) {
                                    // Uses the LeaderboardUser overload of doReport.
                                    doReport(roomUser, reason, desc);
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                        }
                    }
                });
            }
        });

        mChatRvAdapter = new TypingBattleChatRvAdapter();
        // Turns a long press on a chat row into a mention. For example, with "hi" already typed
        // and a message from "Ann", the input becomes "@Ann hi", the cursor moves to the end and
        // the field takes focus. Returning true consumes the long press.
        mChatRvAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0) {
                    return false;
                }
                String msg = mEtMsg.getText().toString();
                ChatMessage chatMessage = mChatRvAdapter.getData().get(position);
                String nickname = chatMessage.getNickname();
                mEtMsg.setText("@" + nickname + " " + msg);
                mEtMsg.setSelection(mEtMsg.length());
                mEtMsg.requestFocus();
                return true;
            }
        });
        // This placeholder appears in place of rows whenever the chat list is empty.
        mChatRvAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvChatList, "暂无聊天数据", false));
        mRvChatList.setAdapter(mChatRvAdapter);

        // Draws right away from whatever SocketManager already holds, with the chat scrolled to
        // the bottom, before onResume asks for fresh data.
        updateConnectStatus();
        fillRoomInfo(true);
    }

    /**
     * Sends a report on a leaderboard user together with up to five recent chat lines. For
     * example, with 8 messages the subList(3, 8) view keeps messages 3 through 7, each written as
     * "nickname：message\n"; with 5 or fewer, all of them are sent. The loading state is stopped on
     * both success and error. Success toasts the server's message, any error toasts the generic
     * no-network hint, and AutoDispose drops the callbacks at ON_DESTROY.
     */
    public final void doReport(LeaderboardUser user, String reason, String desc) {
        startLoading();
        // attach the last five chat messages to the report
        List<ChatMessage> chatList = mChatRvAdapter.getData();
        int size = chatList.size();
        if (size > 5) {
            chatList = chatList.subList(size - 5, size);
        }
        StringBuilder sbb = new StringBuilder();
        for (ChatMessage chatMessage : chatList) {
            sbb.append(chatMessage.getNickname()).append("：").append(chatMessage.getMessage()).append("\n");
        }
        // Arguments: the reporter's own id, then the reported user's id, nickname and avatar, then
        // the chosen reason, the free-text description and the chat excerpt.
        Api.getApi().reportOffence(AccountUtil.getUserId(), user.getUserId(), user.getNickname(), user.getAvatar(), reason, desc, sbb.toString())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        MyToastUtil.showToastBottom(simpleResult.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading();
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * Same report flow as the LeaderboardUser overload, reading the identity fields from a
     * RoomUser instead.
     */
    public final void doReport(RoomUser user, String reason, String desc) {
        startLoading();
        // attach the last five chat messages to the report
        List<ChatMessage> chatList = mChatRvAdapter.getData();
        int size = chatList.size();
        if (size > 5) {
            chatList = chatList.subList(size - 5, size);
        }
        StringBuilder sbb = new StringBuilder();
        for (ChatMessage chatMessage : chatList) {
            sbb.append(chatMessage.getNickname()).append("：").append(chatMessage.getMessage()).append("\n");
        }
        Api.getApi().reportOffence(AccountUtil.getUserId(), user.getUserId(), user.getNickname(), user.getAvatar(), reason, desc, sbb.toString())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        MyToastUtil.showToastBottom(simpleResult.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading();
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * Swaps the default title bar for the search bar. Focus and the soft keyboard are posted so
     * they run after the visibility change has been applied.
     */
    public final void startSearch() {
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);

        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    /**
     * Clearing the text fires the search watcher, which calls loadData(false) with an empty
     * keyword before the search bar is hidden.
     */
    private void cancelSearch() {
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketConnectionChangeEvent(SocketConnectionChangeEvent event) {
        updateConnectStatus();
    }

    /**
     * Updates run only while the current room's game has started, since only then is the
     * leaderboard adapter on mRvUserList. Otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLeaderBoardEvent(RefreshLeaderBoardEvent event) {
        Room room = SocketManager.getInstance().getCurRoom();
        if (room != null && room.isGameStarted()) {
            List<LeaderboardUser> laders = SocketManager.getInstance().getLeaders();
            mLeaderboardRvAdapter.setList(laders);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTypingBattleEvent(RefreshTypingBattleEvent event) {
        // Passes false so a room refresh does not force the chat to scroll to the bottom.
        fillRoomInfo(false);
    }

    /**
     * Chooses the screen from the current room: if there is one, the room view is filled; if it is
     * null, the title is reset and the room list is shown.
     */
    public final void fillRoomInfo(boolean refreshChat) {
        List<Room> rooms = SocketManager.getInstance().getRoomList();
        Room room = SocketManager.getInstance().getCurRoom();
        List<ChatMessage> chatList = SocketManager.getInstance().getChatHistory();
        if (room != null) {
            fillMyRoomData(room, chatList, refreshChat);
        } else {
            mTv.setText("拼字");
            fillRoomListData(rooms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleTimeChangedEvent(BattleTimeChangedEvent event) {
        // Rewrites only the battle-target line, which carries the elapsed time in time mode.
        updateTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTypingChatEvent(RefreshTypingChatEvent event) {
        List<ChatMessage> chatList = SocketManager.getInstance().getChatHistory();
        // New chat content always scrolls to the newest message.
        fillChatList(chatList, true);
    }

    /**
     * Replaces all chat rows. The scroll is posted so it runs after the adapter has applied the
     * new list, targeting the last item.
     */
    public final void fillChatList(List<ChatMessage> chatList, boolean scrollToBottom) {
        mChatRvAdapter.setList(chatList);
        if (scrollToBottom) {
            mRvChatList.post(() -> mRvChatList.scrollToPosition(mChatRvAdapter.getItemCount() - 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with messages every time the screen returns to the foreground, including the
        // first start.
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypingBattleRefreshAllEvent(TypingBattleRefreshAllEvent event) {
        // The event decides whether chat messages are fetched along with the rest.
        loadData(event.needGetMsg);
    }

    /**
     * Shows the lobby state: search and add are visible and the room view is hidden. The no-data
     * panel appears only when the list is empty, and rooms must not be null because isEmpty is
     * called on it.
     */
    public final void fillRoomListData(List<Room> rooms) {
        mBtnSearch.setVisibility(View.VISIBLE);
        mClRoomList.setVisibility(View.VISIBLE);
        mClMyRoom.setVisibility(View.GONE);
        mLlNoData.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
        mBtnAdd.setVisibility(View.VISIBLE);

        mRoomRvAdapter.setList(rooms);
    }

    /**
     * Redraws the whole in-room state from a Room snapshot, and is called again on every room
     * refresh. The member or leaderboard panel, the history and location buttons, the prepare and
     * start buttons, the exit and share handlers, the target line, the title and the chat are all
     * rebuilt here, so each one reflects this room object.
     */
    public final void fillMyRoomData(Room room, List<ChatMessage> chatList, boolean scrollToBottom) {
        mBtnSearch.setVisibility(View.GONE);
        mClRoomList.setVisibility(View.GONE);
        mClMyRoom.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
        mBtnAdd.setVisibility(View.GONE);
        // The lock listener is reattached on every refresh, replacing the previous one.
        mBtnLock.setVisibility(room.isSelfOwner() ? View.VISIBLE : View.GONE);
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRoomPwd();
            }
        });

        List<RoomUser> userList = room.getUsers();

        // While a game runs, the ready controls and history are hidden and the leaderboard, with
        // its locate-self button, takes the member list's place.
        if (room.isGameStarted()) {
            mLlBottomBtn.setVisibility(View.GONE);
            mTvUsersQty.setText(room.getOnlineUsers() + "人拼字中，快去码字吧～");
            mRvUserList.setAdapter(mLeaderboardRvAdapter);
            mLeaderboardRvAdapter.setList(SocketManager.getInstance().getLeaders());

            mBtnHistory.setVisibility(View.GONE);

            mBtnLocation.setVisibility(View.VISIBLE);
            mBtnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollLeaderToSelf();
                }
            });
        } else {
            mLlBottomBtn.setVisibility(View.VISIBLE);
            mTvUsersQty.setText(room.getOnlineUsers() + "人在线，" + room.getReadyUsers() + "人已准备");
            mRvUserList.setAdapter(mUserRvAdapter);
            mUserRvAdapter.setList(userList);

            mBtnLocation.setVisibility(View.GONE);

            // Before a game starts, the history button depends on the leaders and the room status.
            // With no leaders it is hidden. With status "ended" it is shown and its listener
            // captures this call's list. With any other status it is hidden.
            List<LeaderboardUser> laders = SocketManager.getInstance().getLeaders();
            if (CollectionUtil.isEmpty(laders)) {
                mBtnHistory.setVisibility(View.GONE);
            } else {
                if ("ended".equals(room.getStatus())) {
                    // show the last result automatically only once
                    if (mBtnHistory.getVisibility() == View.GONE && !SocketManager.getInstance().isHasShowResult()) {
                        showHistory(laders);
                    }
                    mBtnHistory.setVisibility(View.VISIBLE);
                    mBtnHistory.setOnClickListener(v -> showHistory(laders));
                } else {
                    mBtnHistory.setVisibility(View.GONE);
                }
            }
        }

        // Scans the members for the current user's id and stops at the first ready match. If the
        // user is not in the list, isReady stays false and the button reads as the prepare label.
        boolean isReady = false;
        String userId = AccountUtil.getUserId();
        for (RoomUser roomUser : userList) {
            if (roomUser.getUserId().equals(userId)) {
                if (roomUser.getReady() == 1) {
                    isReady = true;
                    break;
                }
            }
        }

        mTvPrepare.setText(isReady ? "取消准备" : "准备");
        Owner owner = room.getOwner();
        boolean gameStart = room.isGameStarted();
        // The owner sees the start button and other members see the prepare button; both are
        // hidden once the game starts. With no owner object, both keep their previous visibility.
        if (owner != null) {
            boolean isSelfOwner = owner.getUserId().equals(AccountUtil.getUserId());
            mTvPrepare.setVisibility(isSelfOwner || gameStart ? View.GONE : View.VISIBLE);
            mTvStart.setVisibility(!isSelfOwner || gameStart ? View.GONE : View.VISIBLE);
        }

        // Leaving the room goes through a confirmation dialog; only the right button calls
        // exitRoom.
        mBtnExit.setOnClickListener(v -> DialogUtils.showMsgDialog(TypingBattleActivity.this, "退出拼字房间", "确定退出当前拼字房间吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                SocketManager.getInstance().exitRoom();
            }

            @Override
            public void onLeftClick() {

            }
        }));

        // The share text always includes the room name, and it includes the room password only
        // when the room has one.
        mBtnShare.setOnClickListener(v -> {
            String roomName = room.getRoomName();
            ShareUtil.shareTextToOther(this,
                    AccountUtil.getNickname() + " 邀请你来锦鲤写作APP拼字啦～ 房间名字：" + roomName + (room.isHasPassword() ? "，房间密码：" + room.getPassword() : ""), "请选择分享平台");
        });

        String goal = room.getTargetName();

        // A type of "time" selects the time-mode prefix; any other type selects the word-count
        // prefix. updateTime later overwrites this line with the goal and elapsed time.
        mTvBattleTarget.setText(("time".equals(room.getType()) ? "时间模式·" : "字数模式·") + goal);

        mTvMotivation.setText(room.getMotivation());
        // For example, room "A" with 2 ready users out of a maximum of 10 gives the title
        // "A(2/10)".
        mTv.setText(room.getRoomName() + "(" + room.getReadyUsers() + "/" + room.getMaxUsers() + ")");

        // scrollToBottom is passed through, so only callers asking for it move the chat to its
        // end.
        fillChatList(chatList, scrollToBottom);
    }

    /**
     * Finds the first leaderboard row marked as self, scrolls to it, highlights it and starts a
     * one-second timer that removes the highlight. The timer's callback does nothing once the
     * activity is finishing or destroyed. If there is no self row or no layout manager, nothing
     * happens.
     */
    public final void scrollLeaderToSelf() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvUserList.getLayoutManager();
        if (layoutManager != null) {
            List<LeaderboardUser> leaderboardUsers = mLeaderboardRvAdapter.getData();
            for (int i = 0; i < leaderboardUsers.size(); i++) {
                LeaderboardUser leaderboardUser = leaderboardUsers.get(i);
                if (leaderboardUser.isSelf()) {
                    MyToastUtil.showToastTop("已定位到自己的位置");
                    layoutManager.scrollToPosition(i);
                    mLeaderboardRvAdapter.setHighlightSelf(true);
                    // remove the highlight after one second
                    highlitTimer = RxHelper.timer(1, TimeUnit.SECONDS, new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            mLeaderboardRvAdapter.setHighlightSelf(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Opens a numeric input for the room password and passes whatever text is entered, including
     * empty text, straight to setPwd. The dialog's hint says empty means no password.
     */
    public final void setRoomPwd() {
        DialogUtils.showEditQtyDialog(this, "设置房间密码", "请输入6位数房间密码(输入空则代表无密码)", null, InputType.TYPE_CLASS_NUMBER, false, null, true, new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String msg) {
                SocketManager.getInstance().setPwd(msg);
            }

            @Override
            public void onLeftClick(String msg) {

            }
        });
    }

    /**
     * Builds the target line from the current room. For example, time mode with goal 30 gives the
     * time prefix, "30", the minute unit, a separator and the formatted elapsed seconds. Word mode
     * with goal 5000 gives the word prefix, "5000" and the character unit, with no elapsed time.
     */
    public final void updateTime() {
        Room room = SocketManager.getInstance().getCurRoom();
        if (room != null) {
            boolean timeMode = "time".equals(room.getType());

            if (mTvBattleTarget != null) {
                mTvBattleTarget.setText((timeMode ? "时间模式·" : "字数模式·") + room.getGoal() + (timeMode ? "分钟" : "字") + (timeMode ? "·" + DataUtil.formatDurationSeconds(SocketManager.getInstance().getStartedSeconds()) : ""));
            }
        }
    }

    /**
     * Shows the previous round's result in a one-button dialog. The winner text and the given
     * leaders are placed in a freshly inflated, scaled view. The shown flag is set before the
     * dialog opens, so fillMyRoomData will not open it automatically again.
     */
    public final void showHistory(List<LeaderboardUser> laders) {
        List<View> views = new ArrayList<>();

        View root = LayoutInflater.from(this).inflate(R.layout.view_typing_battle_result, null, false);
        SimpleUtil.scaleView(root);
        TextView tv = root.findViewById(R.id.tv_battle_result);
        tv.setText(SocketManager.getInstance().getWinner());
        RecyclerView rv = root.findViewById(R.id.rv_typing_result_list);
        TypingBattleLeaderboardResultRvAdapter resultRvAdapter = new TypingBattleLeaderboardResultRvAdapter();
        resultRvAdapter.setList(laders);
        rv.setAdapter(resultRvAdapter);
        views.add(root);

        SocketManager.getInstance().setHasShowResult(true);
        DialogUtils.showCustomOneBtnDialog(this, "🏆上一轮拼字结果", views, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Mirrors SocketManager's connection flag onto the status dot; it is called at startup and on
     * every connection-change event.
     */
    public final void updateConnectStatus() {
        boolean isConnected = SocketManager.getInstance().isConnected();
        if (mConnectionDot != null) {
            mConnectionDot.setConnected(isConnected);
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mBtnSearch.setOnClickListener(v -> startSearch());
        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());

        // Prepare and start only send requests; the buttons change when a later refresh redraws
        // the room.
        mTvPrepare.setOnClickListener(v -> SocketManager.getInstance().prepare());
        mTvStart.setOnClickListener(v -> SocketManager.getInstance().startGame());

        // The keyboard's send action reuses the send button's click, so both paths share the
        // empty-message check.
        mEtMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mTvSend.performClick();
                    return true;
                }
                return false;
            }
        });

        // An empty message is rejected with a toast. Otherwise the field is cleared before the
        // text is handed to SocketManager.
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = mEtMsg.getText().toString();
                if (msg.isEmpty()) {
                    MyToastUtil.showToastTop("请输入消息内容");
                    return;
                }
                mEtMsg.setText("");
                SocketManager.getInstance().sendMsg(msg);
            }
        });

        // A password-protected room prompts for the password and joins with whatever is entered;
        // an open room joins with a null password.
        mRoomRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0) {
                    return;
                }
                Room room = mRoomRvAdapter.getData().get(position);
                if (room.isHasPassword()) {
                    DialogUtils.showEditQtyDialog(TypingBattleActivity.this, "输入房间密码", "请输入6位数房间密码", null, InputType.TYPE_CLASS_NUMBER, "请输入密码", true, new OnEditDialogClickListener() {
                        @Override
                        public void onRightClick(String msg) {
                            SocketManager.getInstance().joinRoom(room, msg);
                        }

                        @Override
                        public void onLeftClick(String msg) {

                        }
                    });
                } else {
                    SocketManager.getInstance().joinRoom(room, null);
                }
            }
        });

        // Each edit reloads without fetching messages, using the trimmed search text as the
        // keyword.
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                loadData(false);
            }
        });

        // A manual refresh also fetches chat messages.
        mBtnRefresh.setOnClickListener(v -> loadData(true));

        // Shows the fixed rules text; the confirm button only closes the dialog.
        mBtnQuestion.setOnClickListener(v -> DialogUtils.showConfirmMsgDialog(TypingBattleActivity.this, "拼字规则说明", "锦鲤写作拼字分为两种模式：\n" +
                "(1) 拼字数，规定一定的目标字数，谁先码够目标字数，谁胜利\n" +
                "(2) 拼时间，规定一定的目标时间，时间结束后，谁码的字多，谁胜利\n" +
                "\n" +
                "其他规则：\n" +
                "1. 最少需要 2 人，最多 50 人同一房间进行拼字；\n" +
                "2. 拼字未开始时，房主可以将指定成员踢出房间；\n" +
                "3. 被踢出房间的成员 30 分钟内无法进入同一个房间；\n" +
                "4. 所有成员准备之后，房主才能开始拼字；\n" +
                "5. 停留 60 分钟还没有开始拼字的房间将自动解散；\n" +
                "6. 房主退出房间，房主将自动随机转移给房间内其他成员；\n" +
                "7. 房间最后一个成员退出房间，房间将自动解散；\n" +
                "8. 拼字只为激励自己码字，没有任何奖惩机制", "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));

        mBtnAdd.setOnClickListener(v -> createRoom());
    }

    /**
     * Passes the create-room dialog's mode, target, size, visibility and password to
     * SocketManager. The log line records every field except the password.
     */
    public final void createRoom() {
        CreateRoomDialog dialog = new CreateRoomDialog(this);
        dialog.setOnConfirmListener(config -> {
            LogUtil.log("Room", "模式: " + config.mode
                    + ", 目标: " + config.target
                    + ", 人数: " + config.maxUsers
                    + ", 是否公开: " + config.isPublic);

            SocketManager.getInstance().createRoom(config.mode, config.target, config.maxUsers, config.isPublic, config.password);
        });
        dialog.show();
    }

    /**
     * Reads the current search text, trimmed, so every reload keeps the active filter; the first
     * argument is always false from this screen.
     */
    public final void loadData(boolean needGetMsg) {
        String keyword = mEtSearch.getText().toString().trim();
        SocketManager.getInstance().refreshData(false, needGetMsg, keyword);
    }

    /**
     * Sets the left panel's width to a scaled 800 in landscape and 550 in portrait. This is
     * skipped if the panel was not bound.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        if (mLlLeftList != null) {
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            ViewGroup.LayoutParams layoutParams = mLlLeftList.getLayoutParams();
            layoutParams.width = SimpleUtil.getScaledValue(isLandscape ? 800 : 550);
            mLlLeftList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Disposes the highlight timer before the activity stops, so its callback cannot run while the
     * activity is stopped.
     */
    @Override
    public void onStop() {
        cancelDisposable(highlitTimer);
        super.onStop();
    }

    @Override
    public boolean keyboardEnable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_typing_battle;
    }
}
