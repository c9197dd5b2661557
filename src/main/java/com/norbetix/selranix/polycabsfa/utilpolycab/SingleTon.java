/*
 * Holds state shared across screens for the whole process: sub-user role ids, a dealer name, four
 * timestamps, contacts as JSON text, chat views and flags, and pricing and discount data. The
 * single instance is created lazily in a synchronized getInstance. The getters and setters are not
 * synchronized and store or return references exactly as given. A getter sees a value only after
 * some screen has called the matching setter; before that, object fields are null, numbers are
 * zero and booleans are false.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbetix.xmw.customcomponents.XMWActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleTon {

    /**
     * Null until the first getInstance call creates the instance.
     */
    private static SingleTon mInstance = null;

    private String name;

    /**
     * Two separate lists: listRoleIds backs the ...Submitted accessors, and listRoleIdsUpdate
     * backs the ...SubmittedUpdate accessors.
     */
    private ArrayList<Integer> listRoleIds, listRoleIdsUpdate;

    /**
     * Each long has one getter/setter pair and is 0 until set. No unit is enforced here. The
     * "Core" accessors read and write secondsSearchProductsRecieverFired.
     */
    long secondsRecieverFired, secondsSearchProductsRecieverFired,secondsSearchProductsSqMMRecieverFired,secondsSearchProductsColorRecieverFired;

    /**
     * Contacts are kept as a JSON text string; nothing here parses them.
     */
    String stringJsonArrayContacts;

    XMWActivity activity;

    /**
     * toOpenChatHistoryStatus is reached through the get/setToOpenChatScreenStatus accessors, not
     * through accessors named after the field.
     */
    boolean toOpenChatHistoryStatus, ifOpenFromChatStartScreenStatus;

    /**
     * Reached through the ChatThreadIdOnChatStart accessors; it reads 0 until set.
     */
    int chatThreadId;

    JSONArray arrayChatHistory,arrayGroupByUser;

    ListView listView,listViewConversationList;

    LinearLayout layout_type_message;

    RelativeLayout layoutNoChatsAvailable;

    ExpandableListView expandableListViewThreadsChat;

    boolean chatRole=false;


    /**
     * Both objects start null, the same as the default value for these fields.
     */
    JSONObject mptPvmData=null,mptPVMDataMin=null;
    /**
     * A list of rows, each row a list of strings.
     */
    ArrayList<ArrayList<String>>discountMaster;


    private SingleTon()
    {
    }

    /**
     * The lock stops two threads that arrive together from each creating an instance; every later
     * call still takes the lock.
     */
    public static synchronized SingleTon getInstance(){
        if(null == mInstance){
            mInstance = new SingleTon();
        }
        return mInstance;
    }

    /**
     * Returns the stored list itself, so changes made through it alter the shared state.
     */
    public ArrayList<Integer> getSubUserRolesToBeSubmitted(){
        return listRoleIds;
    }

    public void setSubUserRolesToBeSubmitted(ArrayList<Integer> listRoleIds){
        this.listRoleIds = listRoleIds;
    }

    public ArrayList<Integer> getSubUserRolesToBeSubmittedUpdate(){
        return listRoleIdsUpdate;
    }

    public void setSubUserRolesToBeSubmittedUpdate(ArrayList<Integer> listRoleIdsUpdate){
        this.listRoleIdsUpdate = listRoleIdsUpdate;
    }

    /**
     * The dealer name accessors read and write the field called name.
     */
    public String getDealerName(){
        return name;
    }

    public void setDealerName(String name){
        this.name = name;
    }

    public long getSecondsReceiverFired(){
        return secondsRecieverFired;
    }

    public void setSecondsReceiverFired(long secondsRecieverFired){
        this.secondsRecieverFired = secondsRecieverFired;
    }


    /**
     * Returns the timestamp stored by setSecondsSearchProductsCoreReceiverFired.
     */
    public long getSecondsSearchProductsCoreReceiverFired(){
        return secondsSearchProductsRecieverFired;
    }

    public void setSecondsSearchProductsCoreReceiverFired(long secondsSearchProductsRecieverFired){
        this.secondsSearchProductsRecieverFired = secondsSearchProductsRecieverFired;
    }


    public long getSecondsSearchProductsSqMMReceiverFired(){
        return secondsSearchProductsSqMMRecieverFired;
    }

    public void setSecondsSearchProductsSqMMReceiverFired(long secondsSearchProductsSqMMRecieverFired){
        this.secondsSearchProductsSqMMRecieverFired = secondsSearchProductsSqMMRecieverFired;
    }

    public long getSecondsSearchProductsColorReceiverFired(){
        return secondsSearchProductsColorRecieverFired;
    }

    public void setSecondsSearchProductsColorReceiverFired(long secondsSearchProductsColorRecieverFired){
        this.secondsSearchProductsColorRecieverFired = secondsSearchProductsColorRecieverFired;
    }


    public String getContacts(){
        return stringJsonArrayContacts;
    }

    public void setContacts(String stringJsonArrayContacts){
        this.stringJsonArrayContacts = stringJsonArrayContacts;
    }

    public boolean getToOpenChatScreenStatus(){
        return toOpenChatHistoryStatus;
    }

    public void setToOpenChatScreenStatus(boolean toOpenChatHistoryStatus){
        this.toOpenChatHistoryStatus = toOpenChatHistoryStatus;
    }

    public ListView getListView(){
        return listView;
    }

    /**
     * Keeps a reference to the view until another call replaces it.
     */
    public void setListView(ListView listView){
        this.listView = listView;
    }

    public JSONArray getJSONArryChatHistory(){
        return arrayChatHistory;
    }

    public void setJSONArryChatHistory(JSONArray arrayChatHistory){
        this.arrayChatHistory = arrayChatHistory;
    }

    public XMWActivity getActivity(){
        return activity;
    }

    /**
     * Only stores the reference; nothing here checks whether the activity is still alive.
     */
    public void setActivity(XMWActivity activity){
        this.activity = activity;
    }

    public boolean getIfOpenFromChatStartScreenStatus(){
        return ifOpenFromChatStartScreenStatus;
    }

    public void setIfOpenFromChatStartScreenStatus(boolean ifOpenFromChatStartScreenStatus){
        this.ifOpenFromChatStartScreenStatus = ifOpenFromChatStartScreenStatus;
    }

    public int getChatThreadIdOnChatStart(){
        return chatThreadId;
    }

    public void setChatThreadIdOnChatStart(int chatThreadId){
        this.chatThreadId = chatThreadId;
    }

    public LinearLayout getLayoutTypeMessage(){
        return layout_type_message;
    }

    public void setLayoutTypeMessage(LinearLayout layout_type_message){
        this.layout_type_message = layout_type_message;
    }

    public ListView getListViewConversationList(){
        return listViewConversationList;
    }

    public void setListViewConversationList(ListView listViewConversationList){
        this.listViewConversationList = listViewConversationList;
    }

    public RelativeLayout getLayoutNoChatsAvailable(){
        return layoutNoChatsAvailable;
    }

    public void setLayoutNoChatsAvailable(RelativeLayout layoutNoChatsAvailable){
        this.layoutNoChatsAvailable = layoutNoChatsAvailable;
    }

    public JSONArray getJSONArryGroupByUser(){
        return arrayGroupByUser;
    }

    public void setJSONArryGroupByUser(JSONArray arrayGroupByUser){
        this.arrayGroupByUser = arrayGroupByUser;
    }

    public ExpandableListView getExpandableListViewThreadsChat(){
        return expandableListViewThreadsChat;
    }

    public void setExpandableListViewThreadsChat(ExpandableListView expandableListViewThreadsChat){
        this.expandableListViewThreadsChat = expandableListViewThreadsChat;
    }


    /**
     * False until setChatRole is called with true.
     */
    public boolean getChatRole(){
        return chatRole;
    }

    public void setChatRole(boolean chatRole){
        this.chatRole = chatRole;
    }



    public JSONObject getMptPvmData(){
        return mptPvmData;
    }

    public void setMptPvmData(JSONObject mptPvmData){
        this.mptPvmData = mptPvmData;
    }


    public JSONObject getMptPVMDataMin(){
        return mptPVMDataMin;
    }

    public void setMptPVMDataMin(JSONObject mptPVMDataMin){
        this.mptPVMDataMin = mptPVMDataMin;
    }

    /**
     * Returns the stored nested list itself, or null if it was never set.
     */
    public ArrayList<ArrayList<String>> getDiscountMaster(){
        return discountMaster;
    }

    public void setDiscountMaster(ArrayList<ArrayList<String>> discountMaster){
        this.discountMaster = discountMaster;
    }
}
