/*
 * Holds the texts and integer view ids that an app-update flow reads: messages for the two
 * version-check outcomes, the update dialog title and description, four button captions, and ids
 * for the progress bar, the progress layout and the percentage text view. It has no logic, only
 * one getter and setter per field. Every string field starts non-null, but the setters store
 * whatever they get, null included, so readers cannot rely on a non-null value after a set.
 */
package com.quanoro.baifenbaikeguan.update;

public class E_UpdateProcessTips
{

	private String tips_content_Check_NotNeedUpdate = "";  //检测版本后发现不需要更新的提示。 可空


	private String tips_content_Check_NetConnectFail = "";   //检测是否需要更新时，如果网络连接失败，提示用户的内容。 可空。



	private String tips_title_Update = "";  // 版本更新提示 标题。 可空。

	private String tips_info_Update = "";   // 版本更新描述信息。 可空

	/**
	 * The only string field with a non-empty default; every other string field starts as an empty
	 * string.
	 */
	private String btn_title_Update = "\ufffd\ufffd\ufffd\ufffd";  // 确认更新按钮的内容。 可空。

	private String btn_title_UpdateLater = "";  // 取消更新按钮的内容。 可空。

	private String btn_title_Updating = "";  // 正在更新按钮的内容。 可空

	private String btn_title_CancelUpdate = "";  // 更新过程中，取消下载更新文件 按钮内容。


	/**
	 * Like the other two id fields, it stays 0 until a setter runs, and nothing here checks it
	 * against a real view or layout.
	 */
	private int processbar_id_update = 0;     //更新 进度条 组件。

	private int view_layout_updateprocess = 0;  // 点击更新后，UI界面切换，因此使用该属性来记录界面内布局。

	/**
	 * Its getter and setter are declared ahead of the other accessors, but they follow the same
	 * plain read and assign pattern.
	 */
	private int tv_progress = 0;// 更新过程中，显示  下载百分比 的文本。 需实时更新该View。


	
	public int getTv_progress() {
		return tv_progress;
	}

	
	/**
	 * Plain assignment, as in every setter in this class: there is no null check and no range
	 * check.
	 */
	public void setTv_progress(int tv_progress) {
		this.tv_progress = tv_progress;
	}
	public int getProcessbar_id_update()
	{
		return processbar_id_update;
	}

	public void setProcessbar_id_update(int processbar_id_update)
	{
		this.processbar_id_update = processbar_id_update;
	}

	public int getView_layout_updateprocess()
	{
		return view_layout_updateprocess;
	}

	public void setView_layout_updateprocess(int view_layout_updateprocess)
	{
		this.view_layout_updateprocess = view_layout_updateprocess;
	}

	public String getTips_content_Check_NotNeedUpdate()
	{
		return tips_content_Check_NotNeedUpdate;
	}

	/**
	 * Accepts null as well as text. The initial empty string is only a default, not an invariant.
	 */
	public void setTips_content_Check_NotNeedUpdate(
			String tips_content_Check_NotNeedUpdate)
	{
		this.tips_content_Check_NotNeedUpdate = tips_content_Check_NotNeedUpdate;
	}

	public String getTips_title_Update()
	{
		return tips_title_Update;
	}

	public void setTips_title_Update(String tips_title_Update)
	{
		this.tips_title_Update = tips_title_Update;
	}

	public String getTips_info_Update()
	{
		return tips_info_Update;
	}

	public void setTips_info_Update(String tips_info_Update)
	{
		this.tips_info_Update = tips_info_Update;
	}

	public String getBtn_title_Update()
	{
		return btn_title_Update;
	}

	public void setBtn_title_Update(String btn_title_Update)
	{
		this.btn_title_Update = btn_title_Update;
	}

	public String getBtn_title_UpdateLater()
	{
		return btn_title_UpdateLater;
	}

	public void setBtn_title_UpdateLater(String btn_title_UpdateLater)
	{
		this.btn_title_UpdateLater = btn_title_UpdateLater;
	}

	public String getBtn_title_Updating()
	{
		return btn_title_Updating;
	}

	public void setBtn_title_Updating(String btn_title_Updating)
	{
		this.btn_title_Updating = btn_title_Updating;
	}

	public String getBtn_title_CancelUpdate()
	{
		return btn_title_CancelUpdate;
	}

	public void setBtn_title_CancelUpdate(String btn_title_CancelUpdate)
	{
		this.btn_title_CancelUpdate = btn_title_CancelUpdate;
	}

	public String getTips_content_Check_NetConnectFail()
	{
		return tips_content_Check_NetConnectFail;
	}

	public void setTips_content_Check_NetConnectFail(
			String tips_content_Check_NetConnectFail)
	{
		this.tips_content_Check_NetConnectFail = tips_content_Check_NetConnectFail;
	}



}
