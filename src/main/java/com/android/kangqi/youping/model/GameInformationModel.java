/*
 * Describes one game entry: id, name, a game URL, description, icon path, version number and voice
 * path. All are strings with plain accessors and no checks.
 */
package com.android.kangqi.youping.model;

public class GameInformationModel {
    private String gameInfoId;
    private String name;
    /**
     * Stored exactly as given; nothing here checks that it is a well-formed URL.
     */
    private String gameUrl;
    private String description;
    private String iconImagePath;
    /**
     * The version is kept as a string, so compare numerically only after parsing. As text, "10"
     * sorts before "9".
     */
    private String versionNum;
    private String voicePath;

    public String getGameInfoId() {
        return gameInfoId;
    }

    public void setGameInfoId(String gameInfoId) {
        this.gameInfoId = gameInfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
