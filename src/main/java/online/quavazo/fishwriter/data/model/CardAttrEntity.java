/*
 * Models one name/value attribute of a card and converts lists of them to and from a JSON array
 * string. For reading, parse() turns the string into an org.json JSONArray and builds entities
 * through fromJsonList() and fromJson(). For writing, toJsonString() uses Gson's JsonArray
 * instead. Only name and value go into the JSON, so index is not stored and comes back as 0.
 */
package online.quavazo.fishwriter.data.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 资料卡的自定义属性条目
 */
public class CardAttrEntity {

    private String name;
    private String value;
    private int index;

    public CardAttrEntity() {
    }

    public CardAttrEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 解析条目列表
     */
    public static List<CardAttrEntity> parse(String attrJsonStr){
        List<CardAttrEntity> attrEntityList = new ArrayList<>();
        // Input that StrUtil.isEmpty reports as empty gives an empty list, never null. Text that
        // fails to parse as a JSON array also gives an empty list.
        if(!StrUtil.isEmpty(attrJsonStr)){
            try {
                JSONArray array = new JSONArray(attrJsonStr);
                attrEntityList = fromJsonList(array);
            } catch (Exception e){
                return attrEntityList;
            }
        }
        return attrEntityList;
    }

    /**
     * 转换为 json
     */
    public static String toJsonString(List<CardAttrEntity> attrList) {
        // An empty list gives "" rather than "[]". parse() turns "" back into an empty list.
        if (CollectionUtil.isEmpty(attrList)) {
            return "";
        }
        JsonArray array = new JsonArray();
        for (CardAttrEntity entity : attrList) {
            JsonObject object = new JsonObject();
            object.addProperty("name", entity.getName());
            object.addProperty("value", entity.getValue());
            array.add(object);
        }
        try {
            return array.toString();
        } catch (Exception ignore) {
            return "";
        }
    }

    public static CardAttrEntity fromJson(JSONObject json){
        CardAttrEntity entity = new CardAttrEntity();
        try {
            // Missing keys fall back to "" instead of leaving the fields unset.
            entity.name = json.optString("name", "");
            entity.value = json.optString("value", "");
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static List<CardAttrEntity> fromJsonList(JSONArray ja){
        List<CardAttrEntity> entities = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the array.
            JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                entities.add(fromJson(obj));
            }
        }
        return entities;
    }
}
