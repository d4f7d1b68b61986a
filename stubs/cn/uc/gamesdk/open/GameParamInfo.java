/* Plain stand-in: the game's parameters for the channel SDK; it only holds them. */
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private int cpId, gameId, serverId;
    private boolean enablePayHistory, enableUserChange;
    private UCOrientation orientation;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setEnablePayHistory(boolean v) { enablePayHistory = v; }
    public void setEnableUserChange(boolean v) { enableUserChange = v; }
    public void setOrientation(UCOrientation o) { orientation = o; }

    @Override
    public String toString() {
        return "GameParamInfo{cpId=" + cpId + ", gameId=" + gameId + ", serverId=" + serverId + ", payHistory="
                + enablePayHistory + ", userChange=" + enableUserChange + ", orientation=" + orientation + "}";
    }
}
