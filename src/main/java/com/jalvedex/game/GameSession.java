/*
 * Holds the logged-in player's uid, session key and nickname, which are 0 and null until set.
 */
package com.jalvedex.game;

public class GameSession {
	private int uid;
	private String sessionKey;
	private String nickname;

	public int getUID() {
		return uid;
	}

	public void setUID(int uid) {
		this.uid = uid;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
