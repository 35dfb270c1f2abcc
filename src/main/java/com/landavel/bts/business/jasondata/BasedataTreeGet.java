/*
 * Holds a tree of SubData nodes plus an int rc; unlike its neighbours, it does not extend BaseGet.
 * Each node has a code, name, remark, selection int and its own child list. SubData is Parcelable
 * and flattens the whole subtree recursively.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.TreeUI;

import java.util.ArrayList;

public class BasedataTreeGet {


    /*
    *
    <0param>
<userId></userId>	登陆用户id

	<rettree></rettree>	返回结果

<code></code>	后台返回主键id
<SubData>
		<code>33</code>	code
<name></name>	名称
<remark></remark>	备注
<SubData>
	<code>34</code>	code
	<name></name>	名称
	<remark></remark>	备注
</SubData>
</0param>
	* */

    public int rc;
    public ArrayList<SubData> datas;

    public static class SubData extends TreeUI<SubData> implements Parcelable {


        public String code;
        public String name;
        public String remark;
        public ArrayList<SubData> subDatas;

        public int isSelected;

        public SubData() {
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.remark);
            dest.writeInt(this.isSelected);
            // Each child is written through its own writeToParcel, so the full subtree is
            // flattened depth-first.
            dest.writeTypedList(this.subDatas);
        }


        protected SubData(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.remark = in.readString();
            this.isSelected = in.readInt();
            // Read last to match the write order. createTypedArrayList rebuilds each child through
            // SubData.CREATOR, recursing the same way.
            this.subDatas = in.createTypedArrayList(SubData.CREATOR);
        }

        public static final Creator<SubData> CREATOR = new Creator<SubData>() {
            @Override
            public SubData createFromParcel(Parcel source) {
                return new SubData(source);
            }

            @Override
            public SubData[] newArray(int size) {
                return new SubData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
