package com.norneno.domain;

import android.content.Context;

import androidx.annotation.Nullable;

import com.norneno.data.dto.cart.CartItem;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.specialOffers.SpecialOffer;
import com.norneno.data.ws.response.BranchDataResponse;
import com.norneno.domain.actions.BranchLoader;
import com.norneno.domain.bonuscalc.BasketBonusCalculator;
import com.norneno.domain.cart.CartOrderRestorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.prefs.BasketPrefs;

/**
 * The basket: cart lines, promo codes and special offers; kept in {@link BasketPrefs}.
 */
public class Basket {

    public interface Listener {
        void onChanged();
    }

    private final List<CartItem> items = new ArrayList<>();
    private final List<SpecialOffer> specialOffers = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Basket() {
        BasketData data = BasketPrefs.INSTANCE.loadBasket();
        if (data != null) {
            if (data.getItems() != null) items.addAll(data.getItems());
            if (data.getSpecialOffers() != null) specialOffers.addAll(data.getSpecialOffers());
        }
    }

    public List<CartItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /** Sum of the lines less their discounts, without delivery. */
    public double getSum() {
        return BasketBonusCalculator.INSTANCE.calculateTotal(this, 0.0, true, false);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void add(CartItem item) {
        items.add(item);
        changed();
    }

    /** Adds the chosen parameter of [food]; with [merge] an equal line only grows by the count. */
    public void addFood(Food food, boolean merge) {
        CartItem item = new CartItem(food, food.getChosenParameter().clone(), food.getParameterCount());
        CartItem same = merge ? findSame(item) : null;
        if (same != null) {
            same.setCount(same.getCount() + item.getCount());
            changed();
        } else {
            add(item);
        }
    }

    /** Sets the line of the food's chosen parameter (no modifiers) to the food's count. */
    public void updateFood(@Nullable Food food) {
        if (food == null) return;
        CartItem line = findByParameter(food.getChosenParameterId());
        int count = food.getParameterCount();
        if (line == null) {
            if (count > 0) add(new CartItem(food, food.getChosenParameter().clone(), count));
        } else if (count > 0) {
            line.setCount(count);
            changed();
        } else {
            removeItem(line);
        }
    }

    public void updateCartItem(CartItem item) {
        int index = indexOf(item);
        if (index >= 0) items.set(index, item);
        changed();
    }

    public void increaseItem(CartItem item) {
        CartItem line = find(item);
        if (line == null) return;
        line.setCount(line.getCount() + 1);
        changed();
    }

    public void decreaseItem(CartItem item) {
        CartItem line = find(item);
        if (line == null) return;
        if (line.getCount() > 1) {
            line.setCount(line.getCount() - 1);
            changed();
        } else {
            removeItem(line);
        }
    }

    public void removeItem(CartItem item) {
        int index = indexOf(item);
        if (index >= 0) items.remove(index);
        changed();
    }

    public void removeItem(int parameterId) {
        CartItem line = findByParameter(parameterId);
        if (line != null) removeItem(line);
    }

    public List<SpecialOffer> getSpecialOffers() {
        return specialOffers;
    }

    /** The basket's offers; informing ones only when [withInforming]. */
    public List<SpecialOffer> getSpecialOffers(boolean withInforming) {
        List<SpecialOffer> result = new ArrayList<>();
        for (SpecialOffer offer : specialOffers) {
            if (withInforming || !offer.isInforming()) result.add(offer);
        }
        return result;
    }

    public List<SpecialOffer> getPromoOffers(boolean withInforming) {
        List<SpecialOffer> result = new ArrayList<>();
        for (SpecialOffer offer : getSpecialOffers(withInforming)) {
            if (offer.getPromoCode() != null) result.add(offer);
        }
        return result;
    }

    public boolean hasPromoCode(String code) {
        for (SpecialOffer offer : specialOffers) {
            if (code.equalsIgnoreCase(offer.getPromoCode())) return true;
        }
        return false;
    }

    public void addSpecialOffer(SpecialOffer offer) {
        removeOffer(offer);
        specialOffers.add(offer);
        changed();
    }

    public void removeSpecialOffer(SpecialOffer offer) {
        removeOffer(offer);
        Iterator<CartItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CartItem item = iterator.next();
            if (item.isFreeItem() && Objects.equals(offer.getId(), item.getOfferId())) iterator.remove();
        }
        changed();
    }

    /** Fits the basket to a new branch: drops what its menu no longer has and rebinds the offers. */
    public void applyBranch(@Nullable Context context, BranchDataResponse branch) {
        Iterator<CartItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CartItem item = iterator.next();
            if (!item.isFreeItem() && CartOrderRestorer.INSTANCE.findFoodForItem(item, branch) == null) iterator.remove();
        }
        BranchLoader.Companion.applyOffers(branch, specialOffers);
        changed();
    }

    public void loadBranchData(@Nullable Context context, BranchDataResponse branch) {
        applyBranch(context, branch);
    }

    public void clear() {
        clear(false);
    }

    /** Empties the lines; with [withOffers] the promo codes and offers too. */
    public void clear(boolean withOffers) {
        items.clear();
        if (withOffers) specialOffers.clear();
        changed();
    }

    public void clearBasket() {
        clear(true);
    }

    public BasketData toBasketData() {
        return new BasketData(new ArrayList<>(items), new ArrayList<>(specialOffers));
    }

    private void removeOffer(SpecialOffer offer) {
        Iterator<SpecialOffer> iterator = specialOffers.iterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getId(), offer.getId())) iterator.remove();
        }
    }

    @Nullable
    private CartItem find(CartItem item) {
        int index = indexOf(item);
        return index >= 0 ? items.get(index) : null;
    }

    /** The line itself, else the line created at the same moment. */
    private int indexOf(CartItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) return i;
        }
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).getTimestampCreate(), item.getTimestampCreate())) return i;
        }
        return -1;
    }

    @Nullable
    private CartItem findSame(CartItem item) {
        int hash = item.hashWithOfferId(false, false);
        for (CartItem line : items) {
            if (!line.isFreeItem() && line.hashWithOfferId(false, false) == hash) return line;
        }
        return null;
    }

    @Nullable
    private CartItem findByParameter(int parameterId) {
        for (CartItem line : items) {
            if (!line.isFreeItem() && line.getParameterId() == parameterId) return line;
        }
        return null;
    }

    private void changed() {
        BasketPrefs.INSTANCE.saveBasket(this);
        for (Listener listener : new ArrayList<>(listeners)) listener.onChanged();
    }
}
