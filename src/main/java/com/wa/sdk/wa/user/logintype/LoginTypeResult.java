package com.wa.sdk.wa.user.logintype;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * account login type list result object
 */
public final class LoginTypeResult extends WAResult {

	/**
	 * login type data size
	 */
	private int size = 0;

	/**
	 * login type list
	 */
	private List loginTypes = new ArrayList();

	/**
	 * Constructor
	 *
	 */
	public LoginTypeResult() { }

	/**
	 * Set login type data size
	 */
	public void setSize(int size) {
		// size is stored apart from the list and is only used in toString; nothing checks it
		// against the list length.
		this.size = size;
	}

	/**
	 * Get login type list data.
	 *
	 * @return login type list data
	 */
	public List getLoginTypes() {
		// Returns the live list, so changes made by the caller also show up in getData.
		return loginTypes;
	}

    /**
     * Add login type data
     *
     * @param loginType login type data
     */
    public void addLoginType(LoginType loginType) {
        this.loginTypes.add(loginType);
    }

	@Override
	public Object getData() {
		return loginTypes;
	}

	@Override
	public String toString() {
		return "WASdkLoginTypeResult{" +
				"size=" + size +
				", data=" + loginTypes +
				"} " + super.toString();
	}
}
