/*
 * Renders one notification as a tappable Compose card that switches between a collapsed one-line
 * title and an expanded view with the body and a copyable message code. The caller owns the
 * `expanded`, `selected` and `shouldExpand` flags and gets taps through `onItemClick`, so this
 * function keeps no state of its own. The background depends on both the notification's age and
 * the selection flags. The created date is drawn below both views. A preview shows the collapsed,
 * selected case.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.components

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ralvafen.stele.androidlibrary.data.entity.response.Notification
import com.ralvafen.stele.androidlibrary.data.entity.response.createdDateFormatted
import com.ralvafen.stele.androidlibrary.data.entity.response.isOld
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.notificationColor

@Composable
fun NotificationItem(
    modifier: Modifier = Modifier,
    notification: Notification,
    expanded: Boolean,
    selected: Boolean,
    shouldExpand: Boolean,
    onItemClick: () -> Unit,
) {
    val context = LocalContext.current
    // Notifications for which `isOld()` is true get a fixed colour literal, and all others get
    // white.
    val backgroundColor = if (notification.isOld()) {
        Color(0xFFF0F0F0)
    } else {
        Color.White
    }
    Box(
        modifier
            .fillMaxWidth()
            .background(if (selected && !shouldExpand) MidnightBlueTransparent else backgroundColor)
            .clickable {
                onItemClick()
            }
    ) {
        Column(
            modifier = modifier
                .padding(10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // This block and the collapsed row below have opposite `visible` conditions, so at
            // most one title form shows once an animation settles. Both animate in and out when
            // `expanded` changes.
            AnimatedVisibility(
                visible = expanded
            ) {
                Text(
                    text = notification.sentTitle.toString(),
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .padding(top = 10.dp),
                    style = NotificationTitleStyle,
                )
            }
            AnimatedVisibility(
                visible = !expanded
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An 8dp circular dot whose fill comes from `notificationColor` applied to
                    // `color_index`. It is shown only in the collapsed row.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(notificationColor(notification.color_index))
                    )
                    // `maxLines = 1` with an ellipsis keeps the collapsed card to a single title
                    // line however long `sentTitle` is.
                    Text(
                        text = notification.sentTitle.toString(),
                        modifier = Modifier.padding(start = 5.dp),
                        style = NotificationTitleStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            // The full `sentContent` has no line limit, so the expanded card grows to fit the
            // whole body.
            AnimatedVisibility(
                visible = expanded
            ) {
                Text(
                    text = notification.sentContent,
                    modifier = Modifier.padding(top = 10.dp),
                    style = NotificationDescriptionStyle
                )
            }
            AnimatedVisibility(
                visible = expanded
            ) {
                // Tapping the row copies the notification code to the clipboard
                Modifier.clickable {
                    // `ContextCompat.getSystemService` can return null, which is why the clip is
                    // set through a safe call below.
                    val clipboard =
                        ContextCompat.getSystemService(context, ClipboardManager::class.java)
                    // "NotificationCode" is only the clip's label. The text placed on the
                    // clipboard is `notification.notificationCode`.
                    val clip: ClipData = ClipData.newPlainText(
                        "NotificationCode",
                        notification.notificationCode
                    )
                    clipboard?.setPrimaryClip(clip)
                    // The toast is made and shown after the safe-call line, without checking
                    // whether a clipboard was found.
                    Toast.makeText(
                        context,
                        "Copied!!",
                        Toast.LENGTH_SHORT
                    ).show()
                }.padding(10.dp).let {
                    Row(
                        modifier = it,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Message Code : ",
                            style = NotificationCodeStyleTitleExpanded,
                        )
                        Text(
                            text = notification.notificationCode,
                            modifier = Modifier.padding(end = 10.dp),
                            style = NotificationCodeStyleExpanded
                        )
                        // A 15dp square copy icon placed after the code. Its `contentDescription`
                        // gives accessibility services a label for it.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_baseline_content_copy_24),
                            contentDescription = "Copy message to clipboard",
                            Modifier
                                .width(15.dp)
                                .height(15.dp))
                    }
                }
            }
            // The created date sits outside every `AnimatedVisibility`, so it shows,
            // right-aligned, in both collapsed and expanded states.
            Text(
                text = notification.createdDateFormatted(),
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 10.dp),
                style = NotificationDateStyle
            )
        }
    }
}

@Composable
@Preview
fun NotificationItemPreview() {
    // With `expanded=false`, `selected=true` and `shouldExpand=false`, the preview shows the
    // collapsed row with the dot on the selection background instead of the age-based colour.
    NotificationItem(
        notification = Notification(
            id = 1,
            templateTitle = "Release 1.24.13",
            sentContent = "Sed ut perspiciatis unde omnis iste natus error sit voluptatem accusantium\n" +
                    " doloremque laudantiumtotam rem aperiam, eaque ipsa quae ab illo inventore veritatis et quasi " +
                    "architecto beatae vitae dicta sunt explicabo. Nemo enim ipsam voluptatem quia voluptas sit " +
                    "aspernatur aut odit aut fugit, sed quia consequuntur magni dolores eos qui ratione " +
                    "voluptatem sequi nesciunt. Neque porro quisquam est, qui dolorem ipsum quia dolor sit amet, " +
                    "consectetur, adipisci velit, sed quia non numquam eius modi tempora incidunt ut labore et " +
                    "dolore magnam aliquam quaerat voluptatem. Ut enim ad minima veniam",
            sentTitle = "Release 1.24.13",
            notificationCode = "CZXSWE",
            scheduledSendDate = "2022-12-21T17:11:25.359011Z",
            createdDate = "2022-05-04T17:11:25.359011Z",
            expires_date = "2022-05-04T17:11:25.359011Z",
            color_index = 2,
            status = 1
        ),
        expanded = false,
        selected = true,
        shouldExpand = false,
        onItemClick = {}
    )
}
