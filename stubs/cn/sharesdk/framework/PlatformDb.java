// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform is signed in
// with (id, name, gender, photo).
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    synchronized void signIn(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    synchronized void removeAccount() {
        signIn(null, null, null, null);
    }

    synchronized boolean isValid() {
        return userId != null && !userId.isEmpty();
    }
}
