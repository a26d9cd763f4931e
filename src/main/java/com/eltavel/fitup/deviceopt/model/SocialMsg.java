/*
 * Carries one EFunctionStatus per notification channel in a mutable bean: phone calls, SMS, a set
 * of named messaging apps and one field named other. Every field is independent, has a plain
 * getter and setter, and is stored as given. toString prints all of them for logging.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EFunctionStatus;

/**
 * Which notification channels the watch shows: phone calls, SMS and each messaging app.
 */
public class SocialMsg {
    /**
     * Each field starts as null and stays null until its setter runs. Null is not the same as
     * SUPPORT_CLOSE, so code reading these must handle both.
     */
    private EFunctionStatus phone;
    private EFunctionStatus msg;
    /**
     * The app fields from here down are separate switches. Changing one never changes another, and
     * no method sets them all at once.
     */
    private EFunctionStatus wechat;
    private EFunctionStatus qq;
    private EFunctionStatus facebook;
    private EFunctionStatus twitter;
    private EFunctionStatus linkin;
    private EFunctionStatus whats;
    private EFunctionStatus line;
    private EFunctionStatus instagram;
    private EFunctionStatus skype;
    private EFunctionStatus viber;
    private EFunctionStatus messenger;
    private EFunctionStatus kakaoTalk;
    private EFunctionStatus vkonTakte;
    private EFunctionStatus snapchat;
    private EFunctionStatus tim;
    private EFunctionStatus gmail;
    private EFunctionStatus dingTalk;
    private EFunctionStatus workWeChat;
    /**
     * other is its own switch and is not derived from the named app fields above; turning every
     * app off leaves it as it was.
     */
    private EFunctionStatus other;

    public EFunctionStatus getPhone() {
        return phone;
    }

    /**
     * Setters store the value as given with no check, so any EFunctionStatus constant, or null, is
     * accepted. Every setter below behaves the same.
     */
    public void setPhone(EFunctionStatus phone) {
        this.phone = phone;
    }

    public EFunctionStatus getMsg() {
        return msg;
    }

    public void setMsg(EFunctionStatus msg) {
        this.msg = msg;
    }

    public EFunctionStatus getWechat() {
        return wechat;
    }

    public void setWechat(EFunctionStatus wechat) {
        this.wechat = wechat;
    }

    public EFunctionStatus getQq() {
        return qq;
    }

    public void setQq(EFunctionStatus qq) {
        this.qq = qq;
    }

    public EFunctionStatus getFacebook() {
        return facebook;
    }

    public void setFacebook(EFunctionStatus facebook) {
        this.facebook = facebook;
    }

    public EFunctionStatus getTwitter() {
        return twitter;
    }

    public void setTwitter(EFunctionStatus twitter) {
        this.twitter = twitter;
    }

    public EFunctionStatus getLinkin() {
        return linkin;
    }

    public void setLinkin(EFunctionStatus linkin) {
        this.linkin = linkin;
    }

    public EFunctionStatus getWhats() {
        return whats;
    }

    public void setWhats(EFunctionStatus whats) {
        this.whats = whats;
    }

    public EFunctionStatus getLine() {
        return line;
    }

    public void setLine(EFunctionStatus line) {
        this.line = line;
    }

    public EFunctionStatus getInstagram() {
        return instagram;
    }

    public void setInstagram(EFunctionStatus instagram) {
        this.instagram = instagram;
    }

    public EFunctionStatus getSkype() {
        return skype;
    }

    public void setSkype(EFunctionStatus skype) {
        this.skype = skype;
    }

    public EFunctionStatus getViber() {
        return viber;
    }

    public void setViber(EFunctionStatus viber) {
        this.viber = viber;
    }

    public EFunctionStatus getMessenger() {
        return messenger;
    }

    public void setMessenger(EFunctionStatus messenger) {
        this.messenger = messenger;
    }

    public EFunctionStatus getKakaoTalk() {
        return kakaoTalk;
    }

    public void setKakaoTalk(EFunctionStatus kakaoTalk) {
        this.kakaoTalk = kakaoTalk;
    }

    public EFunctionStatus getVkonTakte() {
        return vkonTakte;
    }

    public void setVkonTakte(EFunctionStatus vkonTakte) {
        this.vkonTakte = vkonTakte;
    }

    public EFunctionStatus getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(EFunctionStatus snapchat) {
        this.snapchat = snapchat;
    }

    public EFunctionStatus getTim() {
        return tim;
    }

    public void setTim(EFunctionStatus tim) {
        this.tim = tim;
    }

    public EFunctionStatus getGmail() {
        return gmail;
    }

    public void setGmail(EFunctionStatus gmail) {
        this.gmail = gmail;
    }

    public EFunctionStatus getDingTalk() {
        return dingTalk;
    }

    public void setDingTalk(EFunctionStatus dingTalk) {
        this.dingTalk = dingTalk;
    }

    public EFunctionStatus getWorkWeChat() {
        return workWeChat;
    }

    public void setWorkWeChat(EFunctionStatus workWeChat) {
        this.workWeChat = workWeChat;
    }

    public EFunctionStatus getOther() {
        return other;
    }

    public void setOther(EFunctionStatus other) {
        this.other = other;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order as name=value pairs, with null for any channel
        // never set, so a read can be compared with a write line by line.
        return "SocialMsg{" + "phone=" + phone
                + ", msg=" + msg
                + ", wechat=" + wechat
                + ", qq=" + qq
                + ", facebook=" + facebook
                + ", twitter=" + twitter
                + ", linkin=" + linkin
                + ", whats=" + whats
                + ", line=" + line
                + ", instagram=" + instagram
                + ", skype=" + skype
                + ", viber=" + viber
                + ", messenger=" + messenger
                + ", kakaoTalk=" + kakaoTalk
                + ", vkonTakte=" + vkonTakte
                + ", snapchat=" + snapchat
                + ", tim=" + tim
                + ", gmail=" + gmail
                + ", dingTalk=" + dingTalk
                + ", workWeChat=" + workWeChat
                + ", other=" + other + "}";
    }
}
