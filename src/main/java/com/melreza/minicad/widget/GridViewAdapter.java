/*
 * A BaseAdapter for grid items that creates each row's holder by reflection. The holder class is
 * read from the second generic argument of the subclass's declared superclass, so a subclass must
 * extend this class directly with concrete type arguments. Each holder type needs a public
 * constructor taking a View. Data lives in one list, and the mutators edit it and notify the grid.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GridViewAdapter<T,V extends GridViewAdapter.ViewHolder> extends BaseAdapter {
    private List<T> strList;
    private int layoutId;
    private LayoutInflater inflater;
    private Context context;

    public GridViewAdapter(Context context,int layoutId) {
        this(context,new ArrayList<T>(),layoutId);
    }

    public GridViewAdapter(Context context,List<T> strList,int layoutId){
        this.context = context;
        this.strList = strList;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        return strList == null ? 0 : strList.size();
    }

    @Override
    public Object getItem(int position) {
        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only newly inflated views get a holder; recycled views reuse the one already stored
            // in their tag.
            convertView = inflater.inflate(layoutId, null);
                        /*
                          getGenericSuperclass:得到带有泛型的父类
                          type.getActualTypeArguments() : 获取泛型的参数
                          thisClass:当前ViewHodler的实体类
                         */
            Class<V> thisClass = (Class<V>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            // If construction fails, the stack trace is printed and the tag stays null, so onBind
            // then receives a null holder.
            try {
                //获取到实体类的构造方法
                Constructor<V> constructorHolder = thisClass.getConstructor(new Class[]{View.class});
                //构造出当前实体类
                V viewHolder = constructorHolder.newInstance(convertView);
                convertView.setTag(viewHolder);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        onBind((V) convertView.getTag(),strList.get(position));
        return convertView;
    }

    public abstract void onBind(V holder,T item);

    public void hideView(int position){
        notifyDataSetChanged();
    }

    public void showHideView(){
        notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators, this one does not call notifyDataSetChanged.
     */
    public void add(int position,T item){
        strList.add(position,item);
    }

    public void addAll(Collection<? extends T> collection){
        strList.addAll(collection);
        notifyDataSetChanged();
    }

    public void remove(int position){
        strList.remove(position);
        notifyDataSetChanged();
    }

    public void clear(){
        strList.clear();
        notifyDataSetChanged();
    }

    /**
     * The item is inserted first and the old copy removed second, with indices adjusted for the
     * shift. [A,B,C,D] with 0→2 becomes [A,B,C,A,D] and then [B,C,A,D]; with 3→1 it becomes
     * [A,D,B,C,D] and then [A,D,B,C].
     */
    public void swapView(int startPosition, int endPosition) {
        if (startPosition < endPosition) {
            strList.add(endPosition+1, (T) getItem(startPosition));
            strList.remove(startPosition);
        } else if (startPosition > endPosition) {
            strList.add(endPosition, (T) getItem(startPosition));
            strList.remove(startPosition+1);
        }
        notifyDataSetChanged();

    }

    public static class ViewHolder{
        private SparseArray<View> mViews;
        private View mItemView;
        public ViewHolder(View itemView) {
            this.mItemView = itemView;
            this.mViews = new SparseArray<>();
        }
        /**
         * Caches each child lookup by id. A null lookup result is stored too, and because get
         * returns null for it, the next call searches again.
         */
        protected  <T extends View> T getView(int viewId){
            View view = mViews.get(viewId);
            if(view==null){
                view = mItemView.findViewById(viewId);
                mViews.put(viewId,view);
            }
            return (T)view;
        }
    }

}
