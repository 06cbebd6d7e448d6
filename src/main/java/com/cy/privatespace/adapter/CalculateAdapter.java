/*
 * Fills a RecyclerView grid of calculator keys from CalculateBean entries and reports each tap to
 * one NumberClickListener with the key's text, position and type. Each bind sets the label and
 * white text, picks one of two background drawables by position, channel and key, and installs a
 * fresh click listener.
 */
package com.cy.privatespace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.CalculateBean;

import java.util.List;

import unnamed.AdUtils;
import unnamed.ChannelUtil;

public class CalculateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CalculateBean> numbers;
    public Context context;


    public CalculateAdapter(List<CalculateBean> numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
    }

    /**
     * Must be set through setListener before any key is tapped, because the click handler calls it
     * without a null check.
     */
    public NumberClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
        final String number = numbers.get(position).getNumName();
        numberViewHolder.textView.setText(number);
        // Because && binds tighter than ||, the first background goes to every fourth key
        // (positions 3, 7, 11...) unless ChannelUtil reports the one channel tested here, to the
        // last key in every case, and on that channel to the left-arrow key. For example, with 20
        // keys on another channel, positions 3, 7, 11, 15 and 19 use shape_num_bg1.
        if (!ChannelUtil.getChannel(context).equals("xiaomi") && ((position) % 4 == 3) || position == (numbers.size() - 1) || ChannelUtil.getChannel(context).equals("xiaomi") && number.equals("\u2190")) {
            numberViewHolder.textView.setBackground(context.getResources().getDrawable(com.cy.privatespace.R.drawable.shape_num_bg1));
        } else {
            numberViewHolder.textView.setBackground(context.getResources().getDrawable(com.cy.privatespace.R.drawable.shape_num_bg2));
        }
        numberViewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
        numberViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read again at click time by the captured position, so the tap
                // reports whatever numbers holds at that index when it happens.
                listener.onNumberClick(numbers.get(position).getNumName(), position, numbers.get(position).getNumberType());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, com.cy.privatespace.R.layout.item_calculator_num, null);
        return new NumberViewHolder(view);
    }


    public void setListener(NumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    public interface NumberClickListener {
        void onNumberClick(String num, int position, int type);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NumberViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(com.cy.privatespace.R.id.num);
        }
    }
}
