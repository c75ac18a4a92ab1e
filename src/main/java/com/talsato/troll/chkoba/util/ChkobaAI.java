/*
 * Plays the computer's side of a card game on zero-terminated int arrays of card numbers; modulu
 * takes a card's rank as its last digit, with 0 read as 10. playAiTurn runs four steps in order:
 * history collects every known card, Combinations lists each legal play as a row, haya scores the
 * rows and picks one, and make_play applies that row in place to the AI hand, pot, table and
 * chkoba counter. The fields hold these arrays by reference, set through updateCards or the
 * three-array constructor. Static helpers also score a pot (count_game), sweep the table
 * (tableLastEat) and check a human play (player_legal).
 */
package com.talsato.troll.chkoba.util;

import android.util.Log;

import java.util.Random;

public class ChkobaAI {
    /**
     * Next deck index for split. It is static, so one cursor is shared by every instance and keeps
     * moving forward across deals.
     */
    static int count = 0;
    public int[] aiAgent = new int[3];
    public int[] player = new int[3];
    /**
     * Hands, table and pots are zero-terminated lists: a 0 ends the used part, and strlen and the
     * loops rely on that, so 0 is never a card.
     */
    public int[] table = new int[10];
    public int[] potPlayer = new int[40];
    public int[] potAi = new int[40];
    /**
     * One-element arrays, so make_play can raise the chkoba count through a parameter and
     * count_game can read it.
     */
    public int[] chkobaPlayer = new int[1];
    public int[] chkobaAi = new int[1];
    /**
     * Each row is one candidate play: slot 0 holds the hand card, slots 1 to 4 the taken table
     * cards, and slot 9 the rank sum left on the table afterwards.
     */
    int[][] comb = new int[10][10];
    /**
     * Index into comb of the row haya chose on the last AI turn.
     */
    public int play = 0;
    /**
     * Result of make_play on the last AI turn: true after a capture, false after a deal.
     */
    public boolean game = false;
    public int[] historyAi;

    /**
     * Only this constructor allocates historyAi; the three-array constructor leaves it null until
     * playAiTurn or newRound sets it.
     */
    public ChkobaAI() {
        historyAi = new int[50];
    }

    /**
     * Clears the pots, chkoba counts and history between rounds; the hands and table are left for
     * updateCards to replace.
     */
    public void newRound() {
        potAi = new int[40];
        potPlayer = new int[40];
        historyAi = new int[50];
        chkobaPlayer = new int[1];
        chkobaAi = new int[1];
    }

    /**
     * Stores the caller's arrays themselves, so every change make_play makes to the hand and table
     * is seen by the caller.
     */
    public ChkobaAI(int[] aiAgent, int[] player, int[] table) {

        this.aiAgent = aiAgent;
        this.player = player;
        this.table = table;

    }


    public void updateCards(int[] aiAgent, int[] player, int[] table) {

        this.aiAgent = aiAgent;
        this.player = player;
        this.table = table;

    }

    /**
     * bayta is passed to make_play, where true keeps a cleared table from counting as a chkoba.
     * The returned row is the played card followed by the cards it took, or the card alone for a
     * deal.
     */
    public int[] playAiTurn(boolean bayta) {
        /************Ai turn****************/
        historyAi = new int[40];
        history(historyAi, aiAgent, table, potPlayer, potAi);
        comb = new int[10][10];
        play = 0;
        // Has to run before haya, which reads the rows and their slot-9 sums.
        comb = Combinations(table, aiAgent);
        play = haya(comb, potAi, historyAi);
        game = make_play(comb[play], aiAgent, potAi, table, chkobaAi, bayta);
        return comb[play];

        /****************Ai play end*****************/
    }

    /**
     * Appends the hand, the table, then pot1 and pot2 into history, each group starting at the
     * current zero end, so the result lists every card already known.
     */
    private static void history(int[] history, int[] player, int[] table, int[] pot1, int[] pot2) {
        for (int i = 0; i < 40; i++)
            history[i] = 0;
        int c;
        for (c = 0; c < 3 && player[c] != 0; c++) {
            history[c] = player[c];
        }
        // strlen finds where the previous group stopped, so the groups stay contiguous with no
        // gaps.
        int history_off = strlen(history);
        for (c = 0; c < 10 && table[c] != 0; c++) {
            history[history_off + c] = table[c];
        }
        history_off = strlen(history);
        for (c = 0; history_off + c < history.length && pot1[c] != 0; c++) {
            history[history_off + c] = pot1[c];
        }
        history_off = strlen(history);
        for (c = 0; history_off + c < history.length && pot2[c] != 0; c++) {
            history[history_off + c] = pot2[c];
        }
    }

    /**
     * Returns six values: [0] total points, [1] dinary status, [2] 1 when card 7 was taken, [3]
     * bermela status, [4] karta status, [5] the chkoba count. A status of 1 earned a point; 2
     * marks the middle counts (5 dinary, 20 cards, or two 7s with two 6s), which earn none.
     * Example: chkoba 1 and 22 cards holding card 7, three rank-7 cards and six cards up to 10
     * give [0] = 1+1+1+1+1 = 5.
     */
    public static int[] count_game(int[] pot, int[] chkoba) {
        int[] points = new int[6];
        points[0] = chkoba[0];
        points[5] = chkoba[0];
        int bermela = 0, bermela6 = 0, dinary = 0, karta = 0;
        for (int i = 0; i < 40; i++) {
            if (pot[i] == 7) {
                points[0]++;
                points[2] = 1;
            }
            if (modulu(pot[i]) == 7) {
                bermela++;
            }
            if (modulu(pot[i]) == 6) {
                bermela6++;
            }
            if (pot[i] != 0 && pot[i] <= 10) {
                dinary++;
            }
            if (pot[i] != 0) {
                karta++;
            }
            // The break comes after the checks, and each of them ignores a 0, so reaching the zero
            // end changes no count.
            if (pot[i] == 0) {
                break;
            }
        }
        if (bermela >= 3) {
            points[0]++;
            points[3] = 1;
        }
        // Two 7s win the bermela point only together with three or more 6s.
        if (bermela == 2 && bermela6 >= 3) {
            points[0]++;
            points[3] = 1;
        }
        if (bermela == 2 && bermela6 == 2) {
            points[3] = 2;
        }
        if (dinary >= 6) {
            points[0]++;
            points[1] = 1;
        }
        if (dinary == 5) {
            points[1] = 2;
        }
        if (karta >= 21) {
            points[0]++;
            points[4] = 1;
        }
        if (karta == 20) {
            points[4] = 2;
        }
        // With 8 or 9 cards up to 10, the dinary status becomes that count instead of 1; the point
        // added above stays.
        if (dinary == 8) {
            points[1] = 8;
        }
        if (dinary == 9) {
            points[1] = 9;
        }
        if (dinary == 5) {
            points[1] = 2;
        }
        // Ten such cards replace the whole total with 666.
        if (dinary == 10) {
            points[0] = 666;
        }
        return points;
    }

    /**
     * Counts the entries before the first 0, or the whole length when there is no 0.
     */
    private static int strlen(int[] pot) {
        int i;
        for (i = 0; i < pot.length && pot[i] != 0; i++) ;
        return i;
    }

    /**
     * Applies one comb row in place. A row with a taken card moves the hand card into the pot and
     * returns true. A row with none appends the card to the table and returns false, as does a row
     * whose card is not among the first three hand slots.
     */
    public static boolean make_play(int[] play, int[] player, int[] pot, int[] table, int[] chkoba, boolean bayta) {
        int pot_offset = strlen(pot);
        boolean good = false;
        //step 1 make play from Player to table
        for (int i = 0; i < 3 && player[i] != 0; i++) {
            if (play[0] == player[i]) {
                //now check its legal or eat or deal
                if (play[1] != 0) {
                    // must be eaten by table
                    pot[pot_offset] = player[i];
                    player[i] = 0;
                    pot_offset++;
                    good = true;
                } else {
                    //its a deal
                    table[strlen(table)] = player[i];
                    player[i] = 0;
                    good = false;
                }
                //now move cards one left
                for (int j = i; j < 3; j++) {
                    if (j == 2) {
                        player[j] = 0;
                    } else {
                        player[j] = player[j + 1];
                    }
                }
                break;
            }
        }
        //chakaaab check
        if (strlen(table) == strlen(play) - 1 && !bayta) {
            chkoba[0]++;
            Log.w("Chkoba", "Chakeb");
        }
        // now check 1 buy1
        for (int i = 1; i < play.length && play[i] != 0 && play[i] != 666; i++) {
            for (int j = 0; table[j] != 0; j++) {
                if (play[i] == table[j]) {
                    pot[pot_offset] = table[j];
                    table[j] = 0;
                    pot_offset++;
                    for (int c = j; c < 10; c++) {
                        if (c == 9) {
                            table[c] = 0;
                        } else {
                            table[c] = table[c + 1];
                        }
                    }
                    break;
                }
            }
        }

        return good;
    }

    /**
     * Moves every table card to the end of pot and zeroes the table; pot needs room for them, and
     * the return value is always false.
     */
    public static boolean tableLastEat(int[] pot, int[] table) {
        int pot_offset = strlen(pot);
        int table_length = strlen(table);
        for (int i = 0; i < table_length; i++) {
            pot[pot_offset] = table[i];
            table[i] = 0;
            pot_offset++;
        }
        return false;
    }

    /**
     * Scores each comb row and returns the index of the highest positive score, the earliest one
     * on ties. When no row scores above 0, dinary[0] keeps its default and row 0 is returned.
     */
    private static int haya(int[][] comb, int[] pot, int[] history) {
        int[][] dinary = new int[comb.length][2];
        int offset = 0;
        // Weight for cards up to 10. It grows by 3 for each such card already in pot and becomes
        // 1000 once pot holds a card above 37.
        int din_power = 16;
        int i;
        for (i = 0; pot[i] != 0; i++) {
            if (pot[i] <= 10) {
                din_power += 3;
            }
            if (pot[i] - 21 > 16) {
                din_power = 1000;
            }
        }
        for (i = 0; comb[i][0] != 0; i++) {
            // A capture row earns, for each card in the row including the hand card, 4, plus 100
            // for card 7, 33 for rank 7, and din_power for a card up to 10. Example: hand 17
            // taking 7 with din_power 16: 17 gives 4+33 = 37, 7 gives 4+100+33+16 = 153, total
            // 190.
            if (comb[i][1] != 0) {
                for (int j = 0; comb[i][j] != 0; j++) {
                    dinary[offset][1] += 4;
                    if (comb[i][j] == 7) {
                        dinary[offset][1] += 100;
                    }
                    if (modulu(comb[i][j]) == 7) {
                        dinary[offset][1] += 33;
                    }
                    if (comb[i][j] <= 10) {
                        dinary[offset][1] += din_power;
                    }
                }
            } else {
                if (comb[i][0] != 7) {
                    dinary[offset][1] += 2;
                }
                if (modulu(comb[i][0]) != 7) {
                    dinary[offset][1] += 1;
                }
                if (comb[i][0] > 10) {
                    dinary[offset][1] += 1;
                }
                // A deal row's score ends as 4 minus the card's rank, so among deals only ranks 1
                // to 3 stay positive and can be chosen.
                dinary[offset][1] = 4 - modulu(comb[i][0]);
            }
            // Slot 9 is the rank sum left on the table; when it is from 1 to 10, show_up counts
            // the known cards of that rank and the score is lowered.
            if (comb[i][9] <= 10 && comb[i][9] > 0) {
                int show_up = 0;
                for (int c = 0; c < 40 && history[c] != 0; c++) {
                    if (modulu(history[c]) == modulu(comb[i][9])) {
                        show_up++;
                    }
                }
                if (comb[i][9] > 6) {
                    // Sums of 7 to 10 cost a further 100 minus the sum, for example 93 for a sum
                    // of 7.
                    dinary[offset][1] -= 100 - modulu(comb[i][9]);
                }
                // The fraction is C(u,1)·C(n-u,2)/C(n,3), with n unseen cards (40 minus
                // strlen(history)) and u = 4 - show_up unseen cards of that rank. Example: 10
                // known cards and show_up 1 give 3·351/4060 ≈ 0.259, so about 74 is taken off; the
                // compound assignment truncates the double result back to int.
                dinary[offset][1] -= (1 - ((comb_math(4 - show_up, 1) * comb_math(40 - strlen(history) - (4 - show_up), 2)) / (comb_math(40 - strlen(history), 3)))) * 100;
            }
            // Only rows with a positive score are kept, as index and score pairs packed from
            // offset 0.
            if (dinary[offset][1] > 0) {
                dinary[offset][0] = i;
                offset++;
            }
        }
        int[] compare = new int[2];
        compare[1] = dinary[0][1];
        compare[0] = dinary[0][0];
        // The scan ends at the first zero score, which is where the packed positive entries end.
        for (i = 1; dinary[i][1] != 0; i++) {
            if (compare[1] < dinary[i][1] && dinary[i][1] > 0) {
                compare[1] = dinary[i][1];
                compare[0] = dinary[i][0];
            }
        }
        return compare[0];
    }

    /**
     * For each hand card, adds a deal row when legal() finds no capture. It also adds a row for
     * each table card of the card's rank or, when there is none, for each set of 2 to 4 table
     * cards whose ranks sum to it. A 10-card table gives at most 243 rows (three 6s against four
     * aces, four 2s and two 3s); comb has one empty row more to end the list.
     */
    private static int[][] Combinations(int[] table, int[] player) {
        int counter = 0;
        // Works on a sorted copy, so table is left unchanged. Ascending rank lets each search loop
        // stop once its running sum passes the hand card's rank.
        int[] table2 = new int[10];
        int[][] comb = new int[244][10];
        int i, h, k, j, c, t;
        for (i = 0; i < 10 && table[i] != 0; i++) {
            table2[i] = table[i];
        }
        selectionSort(table2);
        for (i = 0; i < 3 && player[i] != 0; i++) {
            // A deal is listed only when legal finds no capture. Its slot 9 is the hand rank plus
            // every table rank, which is what stays on the table after the deal.
            if (legal(player[i], table2)) {
                comb[counter][0] = player[i];
                comb[counter][9] = modulu(player[i]);
                for (h = 0; h < 10; h++) {
                    if (table2[h] != 0) {
                        comb[counter][9] += modulu(table2[h]);
                    }
                }
                counter++;
            }
            // A take of two or more cards is listed only when no single table card has the rank,
            // as player_legal requires of the player.
            boolean single = false;
            for (h = 0; h < 10; h++) {
                single |= table2[h] != 0 && modulu(table2[h]) == modulu(player[i]);
            }
            // Example: hand 13 against table ranks 1, 2 and 3 gives only the row 13,3, because
            // single is true and the 1+2 pair is skipped.
            for (j = 0; modulu(player[i]) >= modulu(table2[j]) && table2[j] != 0; j++) {
                if (modulu(player[i]) == modulu(table2[j])) {
                    comb[counter][0] = player[i];
                    comb[counter][1] = table2[j];
                    // Rows store table2's card numbers, which make_play later matches exactly. The
                    // chosen cards are zeroed while slot 9 sums the rest, then put back so later
                    // candidates still see the full table.
                    table2[j] = 0;
                    for (h = 0; h < 10; h++) {
                        if (table2[h] != 0) {
                            comb[counter][9] += modulu(table2[h]);
                        }
                    }
                    table2[j] = comb[counter][1];
                    counter++;
                } else if (!single) {

                    // Reached only when no table card is an exact rank match.
                    for (c = j + 1; modulu(player[i]) >= modulu(table2[j]) + modulu(table2[c]) && table2[c] != 0; c++) {
                        if (modulu(player[i]) == modulu(table2[j]) + modulu(table2[c])) {
                            comb[counter][0] = player[i];
                            comb[counter][1] = table2[j];
                            comb[counter][2] = table2[c];
                            table2[j] = 0;
                            table2[c] = 0;
                            for (h = 0; h < 10; h++) {
                                if (table2[h] != 0) {
                                    comb[counter][9] += modulu(table2[h]);
                                }
                            }
                            table2[j] = comb[counter][1];
                            table2[c] = comb[counter][2];
                            counter++;
                        }
                        for (k = c + 1; modulu(player[i]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) && table2[k] != 0; k++) {
                            if (modulu(player[i]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k])) {
                                comb[counter][0] = player[i];
                                comb[counter][1] = table2[j];
                                comb[counter][2] = table2[c];
                                comb[counter][3] = table2[k];
                                table2[j] = 0;
                                table2[c] = 0;
                                table2[k] = 0;
                                for (h = 0; h < 10; h++) {
                                    if (table2[h] != 0) {
                                        comb[counter][9] += modulu(table2[h]);
                                    }
                                }
                                table2[j] = comb[counter][1];
                                table2[c] = comb[counter][2];
                                table2[k] = comb[counter][3];
                                counter++;
                            }
                            for (t = k + 1; modulu(player[i]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t]) && table2[t] != 0; t++) {
                                if (modulu(player[i]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t])) {
                                    comb[counter][0] = player[i];
                                    comb[counter][1] = table2[j];
                                    comb[counter][2] = table2[c];
                                    comb[counter][3] = table2[k];
                                    comb[counter][4] = table2[t];
                                    table2[j] = 0;
                                    table2[c] = 0;
                                    table2[k] = 0;
                                    table2[t] = 0;
                                    for (h = 0; h < 10; h++) {
                                        if (table2[h] != 0) {
                                            comb[counter][9] += modulu(table2[h]);
                                        }
                                    }
                                    table2[j] = comb[counter][1];
                                    table2[c] = comb[counter][2];
                                    table2[k] = comb[counter][3];
                                    table2[t] = comb[counter][4];
                                    counter++;
                                }
                            }
                        }
                    }
                }
            }
        }

        return comb;

    }

    /**
     * Rank from a card number: its last digit, with 0 read as 10, while 0 stays 0 for an empty
     * slot; 27 gives 7 and 30 gives 10.
     */
    private static int modulu(int number) {
        return number == 0 ? 0 : number % 10 == 0 ? 10 : number % 10;
    }

    /**
     * Computed in double; 0 and any negative value give 1.
     */
    private static double factorial(double number) {
        double no = 1;
        for (int i = (int) number; i > 0; i--) {
            no *= i;
        }
        return no;
    }

    /**
     * True when no single card, pair, triple or quadruple of table2 has ranks summing to the
     * card's rank. table2 has to be sorted ascending by rank and zero-terminated, since each loop
     * stops once its sum passes the rank; this method does not sort it.
     */
    public static boolean legal(int player, int[] table2) {
        boolean ok = true; //ok is false when there is eating option
        int j, c, k, t;
        for (j = 0; modulu(player) >= modulu(table2[j]) && table2[j] != 0; j++) {
            if (modulu(player) == modulu(table2[j])) {
                ok = false;
            }
            for (c = j + 1; modulu(player) >= modulu(table2[j]) + modulu(table2[c]) && table2[c] != 0; c++) {
                if (modulu(player) == modulu(table2[j]) + modulu(table2[c])) {
                    ok = false;
                }
                for (k = c + 1; modulu(player) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) && table2[k] != 0; k++) {
                    if (modulu(player) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k])) {
                        ok = false;
                    }
                    for (t = k + 1; modulu(player) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t]) && table2[t] != 0; t++) {
                        if (modulu(player) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t])) {
                            ok = false;
                        }
                    }
                }
            }
        }

        return ok;

    }

    /**
     * Same test as player_legal, but on a table the caller has already sorted.
     */
    public static boolean player_legal_(int[] player, int[] table2) {

        boolean ok = true; //ok is false when there is eating option
        int j, c, k, t;

        if (player[1] == 0) {
            for (j = 0; modulu(player[0]) >= modulu(table2[j]) && table2[j] != 0; j++) {
                if (modulu(player[0]) == modulu(table2[j])) {
                    ok = false;
                }
                for (c = j + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) && table2[c] != 0; c++) {
                    if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c])) {
                        ok = false;
                    }
                    for (k = c + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) && table2[k] != 0; k++) {
                        if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k])) {
                            ok = false;
                        }
                        for (t = k + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t]) && table2[t] != 0; t++) {
                            if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t])) {
                                ok = false;
                            }
                        }
                    }
                }
            }
        }
        /*if its not with two cards make sure its not with first card
        * */
        if (player[2] != 0) {
            for (j = 0; modulu(player[0]) >= modulu(table2[j]) && table2[j] != 0; j++) {
                if (modulu(player[0]) == modulu(table2[j])) {
                    ok = false;
                }
            }
        }
        return ok;
    }


    /**
     * Checks a play row. A deal (player[1] is 0) is refused when any capture is possible, and a
     * take of two or more cards (player[2] not 0) is refused when a single table card has the hand
     * card's rank. It tests a sorted copy, so table is not changed.
     */
    public static boolean player_legal(int[] player, int[] table) {

        boolean ok = true; //ok is false when there is eating option
        int j, c, k, t;
        int[] table2 = new int[10];
        int i;
        for (i = 0; i < 10 && table[i] != 0; i++) {
            table2[i] = table[i];
        }
        selectionSort(table2);
        if (player[1] == 0) {
            for (j = 0; modulu(player[0]) >= modulu(table2[j]) && table2[j] != 0; j++) {
                if (modulu(player[0]) == modulu(table2[j])) {
                    ok = false;
                }
                for (c = j + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) && table2[c] != 0; c++) {
                    if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c])) {
                        ok = false;
                    }
                    for (k = c + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) && table2[k] != 0; k++) {
                        if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k])) {
                            ok = false;
                        }
                        for (t = k + 1; modulu(player[0]) >= modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t]) && table2[t] != 0; t++) {
                            if (modulu(player[0]) == modulu(table2[j]) + modulu(table2[c]) + modulu(table2[k]) + modulu(table2[t])) {
                                ok = false;
                            }
                        }
                    }
                }
            }
        }
        /*if its not with two cards make sure its not with first card
        * */
        if (player[2] != 0) {
            for (j = 0; modulu(player[0]) >= modulu(table2[j]) && table2[j] != 0; j++) {
                if (modulu(player[0]) == modulu(table2[j])) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Binomial coefficient C(x, n) from three factorials in double; for example, C(30,3) = 4060.
     */
    private static double comb_math(int x, int n) {
        return (factorial(x) / ((factorial(n)) * (factorial(x - n))));
    }


    /**
     * Fisher–Yates shuffle. The index != i test is needed because an XOR swap of a slot with
     * itself sets that slot to 0.
     */
    private static void ShuffleArray(int[] array) {
        Random random = new Random();

        for (int i = array.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            if (index != i) {
                array[index] ^= array[i];
                array[i] ^= array[index];
                array[index] ^= array[i];
            }
        }
    }

    /**
     * Deals three cards to each player in turn from deck[count], zeroing each dealt slot. The
     * table gets four cards only when count was 0 on entry (6 after the hands); later calls leave
     * table as it is. Example: the first call moves count from 0 to 10, the next from 10 to 16.
     */
    private static void split(int[] deck, int[] player1, int[] player2, int[] table) {
        for (int i = 0; i < 3; i++) {
            player1[i] = deck[count];
            deck[count] = 0;
            count++;
            player2[i] = deck[count];
            deck[count] = 0;
            count++;
        }
        if (count <= 6) {
            for (int i = 0; i < 10; i++) {
                if (i < 4) {
                    table[i] = deck[count];
                    deck[count] = 0;
                    count++;
                } else {
                    table[i] = 0;
                }
            }
        }
    }

    /**
     * Sorts in place by rank, ascending, stopping at the first 0; the array needs a 0 after its
     * cards, because the loops read one entry past the last card.
     */
    private static void selectionSort(int[] ar) {
        for (int i = 0; modulu(ar[i]) != 0; i++) {
            int min = i;
            for (int j = i + 1; ar[i] != 0 && ar[j] != 0; j++)
                if (modulu(ar[j]) < modulu(ar[min]) && ar[j] != 0)
                    min = j;

            int temp = ar[i];
            ar[i] = ar[min];
            ar[min] = temp;
        }
    }
}
