package com.seltarel.oa.bean

/**
 * @package com.seltarel.oa.bean
 * @fileName MessageTypeDto
 * @describe 消息类型
 */
data class MessageTypeDto(val typeName: String, val typeId: Int)
